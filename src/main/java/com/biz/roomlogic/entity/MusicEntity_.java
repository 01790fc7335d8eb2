/*
 * ObjectBox metadata for MusicEntity. It names the entity and lists its ten properties with their
 * ordinals, model ids and Java types. It also supplies the id getter and the cursor factory that
 * MusicEntityCursor and MyObjectBox read. Everything is static and built at class load, and every
 * interface method returns one of those shared constants.
 */
package com.biz.roomlogic.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MusicEntity_ implements EntityInfo<MusicEntity> {
    public static final String __DB_NAME = "MusicEntity";

    /**
     * Must equal the entity id that MyObjectBox passes to the ModelBuilder.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "MusicEntity";

    public static final Class<MusicEntity> __ENTITY_CLASS = MusicEntity.class;

    public static final CursorFactory<MusicEntity> __CURSOR_FACTORY = new MusicEntityCursor.Factory();

    static final MusicEntityIdGetter __ID_GETTER = new MusicEntityIdGetter();

    /**
     * Must be initialised before the Property fields below, because they pass it as their owner.
     * Under Java's textual static-initialisation order, moving it lower would give them null.
     */
    public static final MusicEntity_ __INSTANCE = new MusicEntity_();

    /**
     * The arguments are the ordinal in __ALL_PROPERTIES, the model id used by MyObjectBox and the
     * cursor, the Java type and the name. Only _id, also exposed as __ID_PROPERTY, passes the
     * extra true flag and the database name.
     */
    public static final Property<MusicEntity> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

    public static final Property<MusicEntity> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final Property<MusicEntity> singer = new Property<>(__INSTANCE, 2, 3, String.class, "singer");

    public static final Property<MusicEntity> size = new Property<>(__INSTANCE, 3, 4, long.class, "size");

    public static final Property<MusicEntity> duration = new Property<>(__INSTANCE, 4, 5, int.class, "duration");

    public static final Property<MusicEntity> path = new Property<>(__INSTANCE, 5, 6, String.class, "path");

    /**
     * albumId and sort are Long rather than long, so they can be null. The cursor then writes them
     * with property id 0.
     */
    public static final Property<MusicEntity> albumId = new Property<>(__INSTANCE, 6, 7, Long.class, "albumId");

    public static final Property<MusicEntity> sort = new Property<>(__INSTANCE, 7, 8, Long.class, "sort");

    public static final Property<MusicEntity> top = new Property<>(__INSTANCE, 8, 9, boolean.class, "top");

    public static final Property<MusicEntity> inPlayList = new Property<>(__INSTANCE, 9, 10, boolean.class, "inPlayList");

    /**
     * Each property's position here must equal its ordinal, the first constructor argument,
     * running from 0 to 9.
     */
    public static final Property<MusicEntity>[] __ALL_PROPERTIES = new Property[]{
        _id,
        name,
        singer,
        size,
        duration,
        path,
        albumId,
        sort,
        top,
        inPlayList
    };

    public static final Property<MusicEntity> __ID_PROPERTY = _id;

    @Override
    public Class<MusicEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<MusicEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<MusicEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<MusicEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MusicEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Reads the id straight from the entity. The cursor's getId goes through this.
     */
    static final class MusicEntityIdGetter implements IdGetter<MusicEntity> {
        @Override
        public long getId(MusicEntity object) {
            return object.get_id();
        }
    }
}
