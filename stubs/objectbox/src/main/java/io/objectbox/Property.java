package io.objectbox;

/**
 * Stand-in for io.objectbox.Property (objectbox-java 3.7.0; see stubs/objectbox/pom.xml): one
 * stored property of an entity. Its id is the key the generated cursor writes the value under; its
 * name is the entity's field the store reads the value back into.
 */
public class Property<T> {
    public final int id;
    final String name;
    final boolean isId;

    public Property(EntityInfo<T> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name);
    }

    public Property(EntityInfo<T> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this.id = id;
        this.name = name;
        this.isId = isId;
    }
}
