package io.objectbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for io.objectbox.BoxStore (objectbox-java 3.7.0 with objectbox-linux, whose native store
 * is served for x86-64 Linux only; app/pom.xml's profile "objectbox-standin" uses this on Arm).
 * Only the members the app calls. A store keeps its objects in memory, one table per entity (found
 * in the model by the entity's name, kept under the entity's uid), each object a map from property
 * id to value as the generated cursor wrote it. After each change the whole store is written to
 * the file "data.obx" in its folder; stores opened on the same folder share one copy, and a store
 * opened later reads the file back.
 */
public class BoxStore {
    private static final String FILE_NAME = "data.obx";
    private static final Map<File, Data> OPEN = new HashMap<>();

    /** Everything one store folder holds: the tables by entity uid. */
    static final class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        final HashMap<Long, Table> tables = new HashMap<>();
    }

    /** One entity's objects by id, and the last id given out. */
    static final class Table implements Serializable {
        private static final long serialVersionUID = 1L;
        long lastId;
        final TreeMap<Long, HashMap<Integer, Object>> rows = new TreeMap<>();
    }

    /** What the model says of one registered entity. */
    private static final class Entity {
        final EntityInfo<?> info;
        final long uid;
        final boolean idAssignable;

        Entity(EntityInfo<?> info, long uid, boolean idAssignable) {
            this.info = info;
            this.uid = uid;
            this.idAssignable = idAssignable;
        }
    }

    private final File file;
    final Data data;
    private final Map<Class<?>, Entity> entities = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(BoxStoreBuilder builder, File directory) {
        Map<String, long[]> model = readModel(builder.model);
        for (EntityInfo<?> info : builder.entities) {
            long[] entity = model.get(info.getDbName());
            if (entity == null) {
                throw new IllegalArgumentException("Entity " + info.getDbName() + " is not in the model");
            }
            entities.put(info.getEntityClass(), new Entity(info, entity[0], entity[1] != 0));
        }
        file = new File(directory, FILE_NAME).getAbsoluteFile();
        synchronized (OPEN) {
            Data open = OPEN.get(file);
            if (open == null) {
                open = file.isFile() ? load(file) : new Data();
                OPEN.put(file, open);
            }
            data = open;
        }
    }

    /** Each entity's name to {uid, 1 if its id property is assignable}. */
    private static Map<String, long[]> readModel(byte[] model) {
        Map<String, long[]> entities = new HashMap<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(model))) {
            in.skipBytes(6 * 8);
            for (int count = in.readInt(); count > 0; count--) {
                String name = in.readUTF();
                in.readInt();
                long uid = in.readLong();
                in.readInt();
                in.readInt();
                in.readLong();
                long idAssignable = 0;
                for (int properties = in.readInt(); properties > 0; properties--) {
                    in.readUTF();
                    in.readInt();
                    in.readInt();
                    in.readLong();
                    int flags = in.readInt();
                    if ((flags & ModelBuilder.FLAG_ID) != 0 && (flags & ModelBuilder.FLAG_ID_SELF_ASSIGNABLE) != 0) {
                        idAssignable = 1;
                    }
                }
                entities.put(name, new long[]{uid, idAssignable});
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Unreadable model", e);
        }
        return entities;
    }

    private static Data load(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Data) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read the store " + file, e);
        }
    }

    /** Writes the whole store to its file (called with data locked, after each change). */
    void save() {
        File temp = new File(file.getPath() + ".tmp");
        try {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
                out.writeObject(data);
            }
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write the store " + file, e);
        }
    }

    /** The table of an entity (called with data locked). */
    Table table(EntityInfo<?> info) {
        long uid = entities.get(info.getEntityClass()).uid;
        return data.tables.computeIfAbsent(uid, k -> new Table());
    }

    boolean idAssignable(EntityInfo<?> info) {
        return entities.get(info.getEntityClass()).idAssignable;
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        synchronized (boxes) {
            Box<T> box = (Box<T>) boxes.get(entityClass);
            if (box == null) {
                Entity entity = entities.get(entityClass);
                if (entity == null) {
                    throw new IllegalArgumentException(entityClass + " is not a known entity");
                }
                box = new Box<>(this, (EntityInfo<T>) entity.info);
                boxes.put(entityClass, box);
            }
            return box;
        }
    }

    /** The stand-in has no ObjectBrowser (the native store's web view of the data). */
    public static boolean isObjectBrowserAvailable() {
        return false;
    }

    public int getObjectBrowserPort() {
        return 0;
    }

    public String startObjectBrowser() {
        return null;
    }
}
