/*
 * Describes the StatisticItem entity to ObjectBox: its names, its entity id, the eight Property
 * handles that StatisticItemCursor reads its field ids from, how to read an object's id, and the
 * factory for its cursor. These values must agree with the model built in MyObjectBox: entity id
 * 1, the name "StatisticItem", and property ids 1 to 8 in the same order.
 */
package com.biz.statistic.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class StatisticItem_ implements EntityInfo<StatisticItem> {

    public static final String __DB_NAME = "StatisticItem";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "StatisticItem";

    public static final Class<StatisticItem> __ENTITY_CLASS = StatisticItem.class;

    public static final CursorFactory<StatisticItem> __CURSOR_FACTORY = new StatisticItemCursor.Factory();

    static final StatisticItemIdGetter __ID_GETTER = new StatisticItemIdGetter();

    /**
     * Declared before the Property fields because each of them passes __INSTANCE to its
     * constructor. Static fields initialise in text order, so moving this line below them would
     * hand them null.
     */
    public final static StatisticItem_ __INSTANCE = new StatisticItem_();

    /**
     * The two numbers are this property's position in __ALL_PROPERTIES and its id in MyObjectBox's
     * model; for every property below, the id is the position plus one. Only this property passes
     * true, and only it is __ID_PROPERTY.
     */
    public final static Property<StatisticItem> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

    /**
     * event
     */
    public final static Property<StatisticItem> event = new Property<>(__INSTANCE, 1, 2, String.class, "event");

    /**
     * deviceId
     */
    public final static Property<StatisticItem> deviceId = new Property<>(__INSTANCE, 2, 3, String.class, "deviceId");

    /**
     * channel
     */
    public final static Property<StatisticItem> channel = new Property<>(__INSTANCE, 3, 4, String.class, "channel");

    /**
     * Platform
     */
    public final static Property<StatisticItem> Platform = new Property<>(__INSTANCE, 4, 5, String.class, "Platform");

    /**
     * version
     */
    public final static Property<StatisticItem> version = new Property<>(__INSTANCE, 5, 6, String.class, "version");

    /**
     * strData
     */
    public final static Property<StatisticItem> strData = new Property<>(__INSTANCE, 6, 7, String.class, "strData");

    /**
     * time
     */
    public final static Property<StatisticItem> time = new Property<>(__INSTANCE, 7, 8, long.class, "time");

    /**
     * The array order must follow the positions passed to each Property, 0 to 7.
     */
    @SuppressWarnings("unchecked")
    public final static Property<StatisticItem>[] __ALL_PROPERTIES = new Property[]{
            _id,
            event,
            deviceId,
            channel,
            Platform,
            version,
            strData,
            time
    };

    public final static Property<StatisticItem> __ID_PROPERTY = _id;

    @Override
    public Class<StatisticItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<StatisticItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<StatisticItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<StatisticItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<StatisticItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the id straight from the entity; StatisticItemCursor uses this same instance through
     * __ID_GETTER.
     */
    static final class StatisticItemIdGetter implements io.objectbox.internal.IdGetter<StatisticItem> {

        @Override
        public long getId(StatisticItem entity) {
            return entity.get_id();
        }
    }
}
