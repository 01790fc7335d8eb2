package io.objectbox.query;

import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for io.objectbox.query.QueryBuilder (objectbox-java 3.7.0; see stubs/objectbox/pom.xml):
 * conditions on the stored values of a box's objects, all of which must hold. Only the members the
 * app calls. and() stands between two conditions: a query built right after it is refused with an
 * IllegalStateException, as ObjectBox does. Box.query() makes one over its table.
 */
public abstract class QueryBuilder<T> {

    public enum StringOrder {
        CASE_INSENSITIVE,
        CASE_SENSITIVE
    }

    /** One condition on a stored object, given as its values by property id. */
    protected interface Condition {
        boolean matches(Map<Integer, Object> values);
    }

    private final List<Condition> conditions = new ArrayList<>();
    private boolean andOpen;

    protected QueryBuilder() {
    }

    /** The objects that match, in id order (only the first when first is set). */
    protected abstract List<T> find(Condition condition, boolean first);

    /** Removes the objects that match; gives how many. */
    protected abstract long remove(Condition condition);

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        return add(values -> {
            Object stored = values.get(property.id);
            return stored instanceof String && (order == StringOrder.CASE_SENSITIVE
                    ? stored.equals(value) : ((String) stored).equalsIgnoreCase(value));
        });
    }

    /** Booleans are stored as ints, 1 for true. */
    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return add(values -> {
            Object stored = values.get(property.id);
            return stored instanceof Number && (((Number) stored).intValue() != 0) == value;
        });
    }

    public QueryBuilder<T> and() {
        andOpen = true;
        return this;
    }

    private QueryBuilder<T> add(Condition condition) {
        conditions.add(condition);
        andOpen = false;
        return this;
    }

    public Query<T> build() {
        if (andOpen) {
            throw new IllegalStateException("Incomplete condition: and() must stand between two conditions");
        }
        List<Condition> all = new ArrayList<>(conditions);
        return new Query<>(this, values -> all.stream().allMatch(condition -> condition.matches(values)));
    }
}
