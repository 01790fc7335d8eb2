/*
 * Serves one entity's objects from its store's in-memory table, and every access holds the lock on
 * the store's shared data. Puts hand the entity to a new generated cursor, which stores a map of
 * property id to value. Reads rebuild an object by reflection from such a map, taking the id field
 * from the row key and converting stored numbers to each field's type. Each change that alters
 * rows saves the whole store to its file before the lock is released, so a collection put saves
 * once, after all its writes.
 */
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for io.objectbox.Box (objectbox-java 3.7.0; see stubs/objectbox/pom.xml): the objects of
 * one entity in a store. Only the members the app calls. Puts go through the generated cursor;
 * reads make the entity with its no-argument constructor and set each property's field (by the
 * property's name) from the stored value. Every change is written to the store's file.
 */
public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;
    private final Property<T>[] properties;
    private final Field[] fields;
    private final Constructor<T> constructor;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
        properties = info.getAllProperties();
        fields = new Field[properties.length];
        try {
            for (int i = 0; i < properties.length; i++) {
                fields[i] = field(info.getEntityClass(), properties[i].name);
                fields[i].setAccessible(true);
            }
            constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Entity " + info.getEntityName() + " does not match its properties", e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }

    public long put(T entity) {
        synchronized (store.data) {
            long id = write(entity);
            store.save();
            return id;
        }
    }

    public void put(Collection<T> entities) {
        synchronized (store.data) {
            for (T entity : entities) {
                write(entity);
            }
            store.save();
        }
    }

    private long write(T entity) {
        Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(store), Cursor.nextHandle(), store);
        try {
            return cursor.put(entity);
        } finally {
            cursor.close();
        }
    }

    public T get(long id) {
        if (id == 0) {
            throw new IllegalArgumentException("Illegal id 0");
        }
        synchronized (store.data) {
            Map<Integer, Object> row = store.table(info).rows.get(id);
            return row == null ? null : read(id, row);
        }
    }

    public List<T> getAll() {
        synchronized (store.data) {
            List<T> all = new ArrayList<>();
            for (Map.Entry<Long, ? extends Map<Integer, Object>> row : store.table(info).rows.entrySet()) {
                all.add(read(row.getKey(), row.getValue()));
            }
            return all;
        }
    }

    public long count() {
        synchronized (store.data) {
            return store.table(info).rows.size();
        }
    }

    public boolean remove(long id) {
        synchronized (store.data) {
            boolean removed = store.table(info).rows.remove(id) != null;
            if (removed) {
                store.save();
            }
            return removed;
        }
    }

    public boolean remove(T entity) {
        return remove(info.getIdGetter().getId(entity));
    }

    public void removeAll() {
        synchronized (store.data) {
            store.table(info).rows.clear();
            store.save();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<T>() {
            @Override
            protected List<T> find(Condition condition, boolean first) {
                synchronized (store.data) {
                    List<T> found = new ArrayList<>();
                    for (Map.Entry<Long, ? extends Map<Integer, Object>> row : store.table(info).rows.entrySet()) {
                        if (condition.matches(row.getValue())) {
                            found.add(read(row.getKey(), row.getValue()));
                            if (first) {
                                break;
                            }
                        }
                    }
                    return found;
                }
            }

            @Override
            protected long remove(Condition condition) {
                synchronized (store.data) {
                    int before = store.table(info).rows.size();
                    store.table(info).rows.values().removeIf(condition::matches);
                    long removed = before - store.table(info).rows.size();
                    if (removed > 0) {
                        store.save();
                    }
                    return removed;
                }
            }
        };
    }

    private T read(long id, Map<Integer, Object> row) {
        try {
            T entity = constructor.newInstance();
            for (int i = 0; i < properties.length; i++) {
                Object value = properties[i].isId ? Long.valueOf(id) : row.get(properties[i].id);
                if (value != null) {
                    fields[i].set(entity, as(value, fields[i].getType()));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not read " + info.getEntityName() + " " + id, e);
        }
    }

    /** A stored value as the field's type (booleans are stored as ints, 1 for true). */
    private static Object as(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == boolean.class || type == Boolean.class) {
            return number.intValue() != 0;
        } else if (type == int.class || type == Integer.class) {
            return number.intValue();
        } else if (type == long.class || type == Long.class) {
            return number.longValue();
        } else if (type == short.class || type == Short.class) {
            return number.shortValue();
        } else if (type == byte.class || type == Byte.class) {
            return number.byteValue();
        } else if (type == float.class || type == Float.class) {
            return number.floatValue();
        } else if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        return value;
    }
}
