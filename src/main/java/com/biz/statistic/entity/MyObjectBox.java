/*
 * Builds the ObjectBox model for a single StatisticItem entity and gives it, with the
 * StatisticItem_ metadata, to a new BoxStoreBuilder that StatisticOBController.init then names and
 * builds. The model declares eight properties with ids 1 to 8 and no indexes or relations.
 */
package com.biz.statistic.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyType;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(StatisticItem_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(1, 5492521464770569300L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityStatisticItem(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityStatisticItem(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("StatisticItem");
        // lastPropertyId repeats the pair given to the time property, which has the highest id, 8,
        // just as lastEntityId above repeats this entity's pair; both have to track the highest
        // ids declared.
        entityBuilder.id(1, 5492521464770569300L).lastPropertyId(8, 5171406606524177856L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", PropertyType.Long).id(1, 367480913116376041L).flags(1);
        entityBuilder.property("event", PropertyType.String).id(2, 5643658090796842801L);
        entityBuilder.property("deviceId", PropertyType.String).id(3, 4526920639500706810L);
        entityBuilder.property("channel", PropertyType.String).id(4, 3681504730923552190L);
        // Property names must match those in StatisticItem_, including the capital P here.
        entityBuilder.property("Platform", PropertyType.String).id(5, 385158828819105317L);
        entityBuilder.property("version", PropertyType.String).id(6, 2437193245584899371L);
        entityBuilder.property("strData", PropertyType.String).id(7, 3867650648591876742L);
        entityBuilder.property("time", PropertyType.Long).id(8, 5171406606524177856L);
        entityBuilder.entityDone();
    }
}
