package io.objectbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for io.objectbox.BoxStoreBuilder (objectbox-java 3.7.0; see stubs/objectbox/pom.xml):
 * collects the model, the entities and where the store lives, then opens it. A store named N with
 * an Android context lives in the folder files/objectbox/N of the app.
 */
public class BoxStoreBuilder {
    final byte[] model;
    final List<EntityInfo<?>> entities = new ArrayList<>();
    private String name = "objectbox";
    private Object context;

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    public BoxStoreBuilder name(String name) {
        this.name = name;
        return this;
    }

    /**
     * An android.content.Context. It is reached by reflection: these classes may be loaded apart
     * from Android's (Robolectric is told not to acquire io.objectbox, see app/pom.xml).
     */
    public BoxStoreBuilder androidContext(Object context) {
        this.context = context;
        return this;
    }

    public BoxStore build() {
        File base = new File("objectbox");
        if (context != null) {
            try {
                base = new File((File) context.getClass().getMethod("getFilesDir").invoke(context), "objectbox");
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Not an Android context: " + context, e);
            }
        }
        File directory = new File(base, name);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IllegalStateException("Could not create the store's folder " + directory);
        }
        return new BoxStore(this, directory);
    }
}
