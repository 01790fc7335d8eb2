package io.objectbox;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for io.objectbox.ModelBuilder (objectbox-java 3.7.0; see stubs/objectbox/pom.xml).
 * Writes the model a generated MyObjectBox declares into bytes that BoxStoreBuilder reads: the
 * entities (name, id, uid, flags, last property id) and their properties (name, type, id, uid,
 * flags), in the order declared.
 */
public class ModelBuilder {
    /** Property flag: the id property. */
    static final int FLAG_ID = 1;
    /** Property flag: the id may be set by the program (@Id(assignable = true)). */
    static final int FLAG_ID_SELF_ASSIGNABLE = 128;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream entities = new DataOutputStream(bytes);
    private int entityCount;
    private final long[] last = new long[6];

    public ModelBuilder lastEntityId(int id, long uid) {
        last[0] = id;
        last[1] = uid;
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        last[2] = id;
        last[3] = uid;
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        last[4] = id;
        last[5] = uid;
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    /** The model: the six last ids, the entity count, then each entity as EntityBuilder wrote it. */
    public byte[] build() {
        ByteArrayOutputStream model = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(model)) {
            for (long value : last) {
                out.writeLong(value);
            }
            out.writeInt(entityCount);
            entities.flush();
            bytes.writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return model.toByteArray();
    }

    /** One entity: written out whole by entityDone(). */
    public class EntityBuilder {
        private final String name;
        private int id;
        private long uid;
        private int flags;
        private int lastPropertyId;
        private long lastPropertyUid;
        private final List<PropertyBuilder> properties = new ArrayList<>();

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = id;
            this.uid = uid;
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            lastPropertyId = id;
            lastPropertyUid = uid;
            return this;
        }

        public EntityBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            PropertyBuilder property = new PropertyBuilder(name, type);
            properties.add(property);
            return property;
        }

        public ModelBuilder entityDone() {
            try {
                entities.writeUTF(name);
                entities.writeInt(id);
                entities.writeLong(uid);
                entities.writeInt(flags);
                entities.writeInt(lastPropertyId);
                entities.writeLong(lastPropertyUid);
                entities.writeInt(properties.size());
                for (PropertyBuilder property : properties) {
                    entities.writeUTF(property.name);
                    entities.writeInt(property.type);
                    entities.writeInt(property.id);
                    entities.writeLong(property.uid);
                    entities.writeInt(property.flags);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            entityCount++;
            return ModelBuilder.this;
        }
    }

    /** One property of an entity. */
    public class PropertyBuilder {
        private final String name;
        private final int type;
        private int id;
        private long uid;
        private int flags;

        PropertyBuilder(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public PropertyBuilder id(int id, long uid) {
            this.id = id;
            this.uid = uid;
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }
    }
}
