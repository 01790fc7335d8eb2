/*
 * Builds the ObjectBox store configuration. builder serializes a model describing ConsumeCache and
 * PurchaseCache into bytes. It then registers the matching EntityInfo instances, which map each
 * entity to its cursor factory and properties. The entity and property ids in the model must equal
 * __ENTITY_ID and the Property ids in ConsumeCache_ and PurchaseCache_.
 */
package com.biz.payclient.data.db.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Provides access to ObjectBox BoxStore.
 * <p>
 * Used to create a {@link io.objectbox.BoxStoreBuilder} needed to create a {@link io.objectbox.BoxStore}.
 */
public class MyObjectBox {

    /** Call in your application to initialize ObjectBox. */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(ConsumeCache_.__INSTANCE);
        builder.entity(PurchaseCache_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id is 2, with the same uid that PurchaseCache gets below, since it is
        // the highest entity in the model; no indexes or relations are declared, so both of those
        // are set to 0.
        modelBuilder.lastEntityId(2, 6853563389469988286L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        // Each entity is closed by entityDone before the next one starts, so these calls run one
        // after the other.
        buildEntityConsumeCache(modelBuilder);
        buildEntityPurchaseCache(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityConsumeCache(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ConsumeCache");
        // lastPropertyId repeats the id 7 and the uid of signature, the last property added below.
        entityBuilder.id(1, 2448709307351213769L).lastPropertyId(7, 7747713157376049810L);
        entityBuilder.flags(1);
        // Only the id property carries a different type code and a flag; the other six share one
        // string type code.
        entityBuilder.property("id", 6).id(1, 6112977733233871110L).flags(1);
        entityBuilder.property("orderId", 9).id(2, 7271094032613927591L);
        entityBuilder.property("userId", 9).id(3, 8515760163805204999L);
        entityBuilder.property("originalJson", 9).id(4, 8163384917933580603L);
        entityBuilder.property("currencyCode", 9).id(5, 4428902043731659951L);
        entityBuilder.property("currencyAmount", 9).id(6, 2872486358664292805L);
        entityBuilder.property("signature", 9).id(7, 7747713157376049810L);
        entityBuilder.entityDone();
    }

    private static void buildEntityPurchaseCache(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PurchaseCache");
        // This follows the same pattern as ConsumeCache: lastPropertyId repeats token's id 7 and
        // its uid.
        entityBuilder.id(2, 6853563389469988286L).lastPropertyId(7, 1055348013039171166L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2512086513651282738L).flags(1);
        entityBuilder.property("productId", 9).id(2, 5691794461619407574L);
        entityBuilder.property("originalJson", 9).id(3, 4830976216115495031L);
        entityBuilder.property("signature", 9).id(4, 8749096789614053479L);
        entityBuilder.property("orderId", 9).id(5, 1447905501848074831L);
        entityBuilder.property("userId", 9).id(6, 8870899089713694156L);
        entityBuilder.property("token", 9).id(7, 1055348013039171166L);
        entityBuilder.entityDone();
    }
}
