/*
 * Builds the ObjectBox schema for one entity, UserBean, which has a long _id and three string
 * properties: uid, nickName and avatar. getModel encodes this into a model byte array, and
 * builder() wraps the array in a BoxStoreBuilder and registers UserBean_ so stores from it can map
 * UserBean objects. Every id and uid pair here must equal the matching one in UserBean_.
 */
package com.biz.yuanyue.db.user;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyType;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(UserBean_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel(){
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(1, 4653829929383064607L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityUserBean(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityUserBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserBean");
        // lastPropertyId repeats the id and uid that avatar gets below, the highest property id in
        // this entity.
        entityBuilder.id(1, 4653829929383064607L).lastPropertyId(4, 7158228104842026461L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("_id", PropertyType.Long);
        propertyBuilder = propertyBuilder.id(1, 6348977523205593235L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("uid", PropertyType.String);
        propertyBuilder = propertyBuilder.id(2, 9160066066783821000L);
        propertyBuilder = entityBuilder.property("nickName", PropertyType.String);
        propertyBuilder = propertyBuilder.id(3, 4173639634224872623L);
        propertyBuilder = entityBuilder.property("avatar", PropertyType.String);
        propertyBuilder.id(4, 7158228104842026461L);
        entityBuilder.entityDone();
    }

}
