/*
 * Builds the ObjectBox store setup for a single UserBean entity. builder() creates a
 * BoxStoreBuilder from the model bytes that getModel() produces, then registers the UserBean_
 * entity info. getModel() records the last entity, index and relation ids, then describes every
 * UserBean property through buildEntityUserBean.
 */
package com.biz.accountapi.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * objectbox的输出类
 */
public class MyObjectBox {
    /**
     * Returns a builder that the caller still configures and builds; each call rebuilds the model
     * bytes.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(UserBean_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // This id and uid match those given to the UserBean entity in buildEntityUserBean.
        modelBuilder.lastEntityId(1, 5775374358450356815L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityUserBean(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityUserBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserBean");
        // lastPropertyId carries the same id and uid as registerTime, the property with the
        // highest id, 24.
        entityBuilder.id(1, 5775374358450356815L).lastPropertyId(24, 4584335682555671853L);
        entityBuilder.flags(1);
                // Each property is declared with a name, a type code and an id/uid pair; the local
                // ids run from 1 to 24 in declaration order, without gaps.
                entityBuilder.property("uid", 6)
                .id(1, 6692986824048466883L).flags(129);
        entityBuilder.property("nickName", 9).id(2, 418995046829871877L);
        entityBuilder.property("phoneNumber", 9).id(3, 1706473153521520797L);
        entityBuilder.property("bio", 9).id(4, 392750907006416106L);
        entityBuilder.property("photo", 9).id(5, 2494523738894185746L);
        entityBuilder.property("country", 9).id(6, 936663630343713189L);
        entityBuilder.property("gender", 9).id(7, 546787612961976343L);
        entityBuilder.property("status", 9).id(8, 5294814157876035326L);
        entityBuilder.property("token", 9).id(9, 3083609442260291377L);
        entityBuilder.property("age", 9).id(10, 4826618316563823108L);
        entityBuilder.property("banExpireTime", 9).id(11, 1489166049821120004L);
        entityBuilder.property("countryPic", 9).id(12, 1940267583469918804L);
        entityBuilder.property("roomId", 9).id(13, 2506137472948450687L);
        entityBuilder.property("birthDate", 6).id(14, 6150647509914740690L);
        entityBuilder.property("level", 9).id(15, 4328477456055034683L);
        entityBuilder.property("exp", 9).id(16, 6381516249092002990L);
        entityBuilder.property("curLevelMinExp", 9).id(17, 1269067198654682186L);
        entityBuilder.property("expNeedToUpgrade", 9).id(18, 3349762036576356719L);
        entityBuilder.property("isBlack", 1).id(19, 6758427127720614242L);
        entityBuilder.property("isBeBlack", 1).id(20, 1588479249976943203L);
        entityBuilder.property("updateTime", 6).id(21, 3350045973254117409L).flags(2);
        entityBuilder.property("headWear", 9).id(22, 4932818901369679362L);
        entityBuilder.property("relationStatus", 9).id(23, 1226372511869561154L);
        entityBuilder.property("registerTime", 6).id(24, 4584335682555671853L);
        // Closes the entity definition before getModel turns the model into bytes with build().
        entityBuilder.entityDone();
    }
}
