package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Stand-in for io.objectbox.EntityInfo (objectbox-java 3.7.0; see stubs/objectbox/pom.xml): what
 * a generated X_ class tells about its entity.
 */
public interface EntityInfo<T> {
    Class<T> getEntityClass();

    String getEntityName();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();

    String getDbName();

    int getEntityId();
}
