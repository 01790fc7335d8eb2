/*
 * Creates the ObjectBox store builder. getModel serialises a schema with the single MusicEntity
 * entity, and builder registers MusicEntity_ against that schema. The entity and property ids here
 * must match those in MusicEntity_.
 */
package com.biz.roomlogic.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(MusicEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id and its paired value repeat those given to MusicEntity below. There
        // are no indexes or relations, so those counters are zero.
        modelBuilder.lastEntityId(1, 1666187063016057380L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityMusicEntity(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityMusicEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MusicEntity");
        // lastPropertyId repeats the id and paired value of inPlayList, which has the highest
        // property id.
        entityBuilder.id(1, 1666187063016057380L).lastPropertyId(10, 8621049298579729400L);
        entityBuilder.flags(1);
        // Property ids 1 to 10 match the second constructor argument of each Property in
        // MusicEntity_.
        entityBuilder.property("_id", 6).id(1, 4160533822580639737L).flags(129);
        entityBuilder.property("name", 9).id(2, 204488851653834756L);
        entityBuilder.property("singer", 9).id(3, 7375408375089224130L);
        entityBuilder.property("size", 6).id(4, 453387732098986097L);
        entityBuilder.property("duration", 5).id(5, 818339580524785932L);
        entityBuilder.property("path", 9).id(6, 5332237416068689817L);
        // albumId and sort, the boxed Long properties, get a flag that size lacks, even though
        // size has the same type code.
        entityBuilder.property("albumId", 6).id(7, 7531395173942323854L).flags(2);
        entityBuilder.property("sort", 6).id(8, 5558686891000272867L).flags(2);
        entityBuilder.property("top", 1).id(9, 7227167871416854257L);
        entityBuilder.property("inPlayList", 1).id(10, 8621049298579729400L);
        entityBuilder.entityDone();
    }

}
