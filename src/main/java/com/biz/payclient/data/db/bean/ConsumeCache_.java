/*
 * Describes the ConsumeCache entity to ObjectBox. One static __INSTANCE carries the entity name
 * and id, seven Property descriptors, the id getter and the cursor factory, and each overridden
 * method returns one of these static fields. ConsumeCacheCursor reads its property ids from here,
 * and MyObjectBox registers __INSTANCE with the store builder. The entity and property ids here
 * must therefore agree with the model built there.
 */
package com.biz.payclient.data.db.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "ConsumeCache". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ConsumeCache_ implements EntityInfo<ConsumeCache> {

    public final static String __DB_NAME = "ConsumeCache";
    public final static int __ENTITY_ID = 1;
    public final static String __ENTITY_NAME = "ConsumeCache";
    public final static Class<ConsumeCache> __ENTITY_CLASS = ConsumeCache.class;
    public final static CursorFactory<ConsumeCache> __CURSOR_FACTORY = new ConsumeCacheCursor.Factory();
    final static ConsumeCacheIdGetter __ID_GETTER = new ConsumeCacheIdGetter();
    /**
     * __INSTANCE is declared before the Property fields because static fields initialize in
     * textual order; if it were placed after them, each Property would be built with a null entity
     * reference.
     */
    public final static ConsumeCache_ __INSTANCE = new ConsumeCache_();

    /**
     * The arguments are entity, ordinal, id, type and name. The ordinal is the position in
     * __ALL_PROPERTIES, and the id matches the property id given to ModelBuilder, so orderId is
     * ordinal 1 and id 2. Only this property is flagged as the id, and it is stored under the name
     * "id".
     */
    public final static Property<ConsumeCache> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<ConsumeCache> orderId = new Property<>(__INSTANCE, 1, 2, String.class, "orderId");
    public final static Property<ConsumeCache> userId = new Property<>(__INSTANCE, 2, 3, String.class, "userId");
    public final static Property<ConsumeCache> originalJson = new Property<>(__INSTANCE, 3, 4, String.class, "originalJson");
    public final static Property<ConsumeCache> currencyCode = new Property<>(__INSTANCE, 4, 5, String.class, "currencyCode");
    public final static Property<ConsumeCache> currencyAmount = new Property<>(__INSTANCE, 5, 6, String.class, "currencyAmount");
    public final static Property<ConsumeCache> signature = new Property<>(__INSTANCE, 6, 7, String.class, "signature");
    /**
     * The order here follows the ordinals 0 to 6.
     */
    public final static Property<ConsumeCache>[] __ALL_PROPERTIES = new Property[]{
            id,
            orderId,
            userId,
            originalJson,
            currencyCode,
            currencyAmount,
            signature
    };
    public final static Property<ConsumeCache> __ID_PROPERTY = id;
    
    @Override
    public Class<ConsumeCache> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<ConsumeCache>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ConsumeCache> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ConsumeCache> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ConsumeCache> getCursorFactory() {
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
     * Reads the id straight off the object; ConsumeCacheCursor.getId delegates here.
     */
    static final class ConsumeCacheIdGetter implements IdGetter<ConsumeCache> {
        @Override
        public long getId(ConsumeCache object) {
            return object.getId();
        }
    }

}
