package io.objectbox.internal;

/**
 * Stand-in for io.objectbox.internal.IdGetter (objectbox-java 3.7.0; see stubs/objectbox/pom.xml):
 * reads an entity's id.
 */
public interface IdGetter<T> {
    long getId(T entity);
}
