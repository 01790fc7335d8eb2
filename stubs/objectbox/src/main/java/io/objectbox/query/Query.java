package io.objectbox.query;

import java.util.List;

/**
 * Stand-in for io.objectbox.query.Query (objectbox-java 3.7.0; see stubs/objectbox/pom.xml): a
 * built query, run against the box's objects as they are when it is called.
 */
public class Query<T> {
    private final QueryBuilder<T> builder;
    private final QueryBuilder.Condition condition;

    Query(QueryBuilder<T> builder, QueryBuilder.Condition condition) {
        this.builder = builder;
        this.condition = condition;
    }

    public List<T> find() {
        return builder.find(condition, false);
    }

    public T findFirst() {
        List<T> found = builder.find(condition, true);
        return found.isEmpty() ? null : found.get(0);
    }

    public long remove() {
        return builder.remove(condition);
    }
}
