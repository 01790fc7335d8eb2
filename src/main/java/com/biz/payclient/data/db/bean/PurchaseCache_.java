/*
 * Describes the PurchaseCache entity to ObjectBox. One static __INSTANCE holds the entity name,
 * entity id 2, seven Property descriptors, an id getter and the cursor factory, and each
 * overridden method returns one of these static fields. PurchaseCacheCursor reads its property ids
 * from here, and MyObjectBox registers __INSTANCE. These ids must stay equal to the ones in that
 * model.
 */
package com.biz.payclient.data.db.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "PurchaseCache". Can be used for QueryBuilder and for referencing DB names.
 */
public final class PurchaseCache_ implements EntityInfo<PurchaseCache> {

    public final static String __DB_NAME = "PurchaseCache";
    public final static int __ENTITY_ID = 2;
    public final static String __ENTITY_NAME = "PurchaseCache";
    public final static Class<PurchaseCache> __ENTITY_CLASS = PurchaseCache.class;
    public final static CursorFactory<PurchaseCache> __CURSOR_FACTORY = new PurchaseCacheCursor.Factory();
    final static PurchaseCacheIdGetter __ID_GETTER = new PurchaseCacheIdGetter();
    /**
     * This is declared ahead of the Property fields because static initialization follows textual
     * order; otherwise each Property would receive a null entity.
     */
    public final static PurchaseCache_ __INSTANCE = new PurchaseCache_();

    /**
     * The arguments are entity, ordinal, id, type and name. Each ordinal from 0 to 6 is the
     * position in __ALL_PROPERTIES, and the id is one higher, so token is ordinal 6 and id 7. Only
     * id is marked as the id property.
     */
    public final static Property<PurchaseCache> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<PurchaseCache> productId = new Property<>(__INSTANCE, 1, 2, String.class, "productId");
    public final static Property<PurchaseCache> originalJson = new Property<>(__INSTANCE, 2, 3, String.class, "originalJson");
    public final static Property<PurchaseCache> signature = new Property<>(__INSTANCE, 3, 4, String.class, "signature");
    public final static Property<PurchaseCache> orderId = new Property<>(__INSTANCE, 4, 5, String.class, "orderId");
    public final static Property<PurchaseCache> userId = new Property<>(__INSTANCE, 5, 6, String.class, "userId");
    public final static Property<PurchaseCache> token = new Property<>(__INSTANCE, 6, 7, String.class, "token");
    public final static Property<PurchaseCache>[] __ALL_PROPERTIES = new Property[]{
            id,
            productId,
            originalJson,
            signature,
            orderId,
            userId,
            token
    };
    public final static Property<PurchaseCache> __ID_PROPERTY = id;
    
    @Override
    public Class<PurchaseCache> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<PurchaseCache>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PurchaseCache> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PurchaseCache> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PurchaseCache> getCursorFactory() {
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
     * Returns the object's own id; PurchaseCacheCursor.getId goes through this getter.
     */
    static final class PurchaseCacheIdGetter implements IdGetter<PurchaseCache> {
        @Override
        public long getId(PurchaseCache object) {
            return object.getId();
        }
    }

}
