/*
 * Values are kept as Java objects in a HashMap written with Java serialization, unlike MMKV, which
 * keeps a memory-mapped file in its own encoding, so neither can read the other's files.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for com.tencent.mmkv.MMKV (the key-value store of com.tencent:mmkv, which runs on a
 * native library the JVM host can't load). Only the members the app calls. The default store is
 * kept in memory and written whole to the file "mmkv.default" under the root directory after each
 * change, and read back from it when first opened.
 */
public class MMKV {

    /** Loads a native library by name; the stand-in has none to load. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final HashMap<String, Object> values;

    /**
     * The loader is never called, unlike MMKV, which uses it to load its native libraries.
     */
    public static String initialize(String rootDir, LibLoader loader) {
        MMKV.rootDir = rootDir;
        return rootDir;
    }

    public static String initialize(Context context, LibLoader loader) {
        return initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", loader);
    }

    public static MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        File file = new File(rootDir, "mmkv.default");
        synchronized (instances) {
            MMKV kv = instances.get(file.getAbsolutePath());
            if (kv == null) {
                kv = new MMKV(file);
                instances.put(file.getAbsolutePath(), kv);
            }
            return kv;
        }
    }

    @SuppressWarnings("unchecked")
    private MMKV(File file) {
        this.file = file;
        HashMap<String, Object> read = new HashMap<>();
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                read = (HashMap<String, Object>) in.readObject();
            } catch (Exception e) {
                read = new HashMap<>();
            }
        }
        values = read;
    }

    public synchronized boolean encode(String key, int value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, long value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, float value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, double value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, String value) {
        return put(key, value);
    }

    public synchronized boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public synchronized float decodeFloat(String key, float defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defaultValue;
    }

    public synchronized double decodeDouble(String key, double defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public synchronized String decodeString(String key, String defaultValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public synchronized Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object v = values.get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized void remove(String key) {
        if (values.remove(key) != null) {
            write();
        }
    }

    public synchronized String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    private boolean put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return write();
    }

    /** Writes the whole map to a temporary file, then renames it over the store file. */
    private boolean write() {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File tmp = new File(dir, file.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(values);
        } catch (Exception e) {
            return false;
        }
        return tmp.renameTo(file);
    }
}
