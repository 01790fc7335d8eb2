/*
 * Implements the key-value contract on a process-wide MMKV store. The single KVDelegate is built
 * lazily through SingleHolder, and its constructor runs init, which picks the storage root,
 * initializes MMKV and opens the default store. Operations call checkStorage, then fall back to
 * the caller's default, false, nothing or an empty array if no store is open; otherwise they
 * delegate to MMKV. Single-value writes go through innerSave, which picks the encode overload from
 * the value's runtime type.
 */
package com.biz.utils.kv;

import android.content.ContentValues;
import android.text.TextUtils;

import com.biz.utils.AppDirUtils;
import com.biz.utils.UtilKit;
import com.biz.utils.module_log.LogUtils;
import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * KV键值对工具类
 *
 */

public class KVDelegate implements IKVDelegate {

    private static final String TAG = "KVDelegate";
    //是否已经初始化
    private boolean isKVInit = false;
    /**
     * Default MMKV store used by every operation; it stays null until init reaches defaultMMKV.
     */
    private MMKV mmkv;

    //单例模式
    private KVDelegate() {
        init();
    }

    public static KVDelegate getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation happen once.
     */
    public static class SingleHolder {
        private static KVDelegate instance = new KVDelegate();
    }

    private void init() {
        // An existing mmkv folder under the home path takes priority; if it does not exist, the
        // directory from getMMKVCatch is used.
        File kv = new File(AppDirUtils.getHomePath(true), "mmkv");
        String rootDir = AppDirUtils.getMMKVCatch();
        if (kv.exists()) {
            rootDir = kv.getAbsolutePath();
        }
        // MMKV must be initialized before defaultMMKV is called; native libraries are loaded
        // through ReLinker with the app context.
        MMKV.initialize(rootDir, libName -> ReLinker.loadLibrary(UtilKit.getContext(), libName));
        LogUtils.i(TAG, "rootDir == " + rootDir);
        mmkv = MMKV.defaultMMKV();
        isKVInit = true;
    }

    @Override
    public int getInt(String key, int defValue) {
        checkStorage();
        if (mmkv == null) {
            return defValue;
        }
        return mmkv.decodeInt(key, defValue);
    }

    @Override
    public long getLong(String key, Long defValue) {
        checkStorage();
        if (mmkv == null) {
            return defValue;
        }
        return mmkv.decodeLong(key, defValue);
    }


    @Override
    public float getFloat(String key, Float defValue) {
        checkStorage();
        if (mmkv == null) {
            return defValue;
        }
        return mmkv.decodeFloat(key, defValue);
    }


    @Override
    public double getDouble(String key, Double defValue) {
        checkStorage();
        if (mmkv == null) {
            return defValue;
        }
        return mmkv.decodeDouble(key, defValue);
    }

    @Override
    public boolean getBool(String key, boolean defValue) {
        checkStorage();
        if (mmkv == null) {
            return defValue;
        }
        return mmkv.decodeBool(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        checkStorage();
        if (mmkv == null) {
            return defValue;
        }
        return mmkv.decodeString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValue) {
        checkStorage();
        if (mmkv == null) {
            return defValue;
        }
        return mmkv.decodeStringSet(key, defValue);
    }

    /**
     * Exceptions from innerSave are logged and turned into false, so the caller only sees the
     * boolean.
     */
    @Override
    public boolean save(String key, Object value) {
        checkStorage();
        if (mmkv == null) {
            return false;
        }
        try {
            return innerSave(key, value);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return false;
    }

    @Override
    public boolean save(ContentValues contentValues) {
        // A null or empty batch returns false before storage is checked.
        if (contentValues == null || contentValues.size() == 0) {
            return false;
        }
        checkStorage();
        int successCount = 0;
        for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
            String key = entry.getKey();
            // An entry with an empty key is skipped but still counted in contentValues.size(), so
            // any such entry makes the batch return false even when every other value was stored.
            if (TextUtils.isEmpty(key)) {
                LogUtils.i(TAG, "save key is empty");
                continue;
            }
            if (save(key, entry.getValue()))
                successCount++;
        }
        // Example: 3 entries where one has an unsupported type give successCount 2 and a false
        // result; the values already written stay written.
        return successCount == contentValues.size();
    }

    @Override
    public boolean containsKey(String key) {
        checkStorage();
        if (mmkv == null) {
            return false;
        }
        return mmkv.containsKey(key);
    }

    @Override
    public void remove(String key) {
        checkStorage();
        if (mmkv == null) {
            return;
        }
        mmkv.remove(key);
    }

    @Override
    public String[] allKeys() {
        checkStorage();
        if (mmkv != null) {
            return mmkv.allKeys();
        }
        return new String[0];
    }

    private boolean innerSave(String key, Object value) {
        boolean result = false;
        // A null value deletes the key and counts as success; a type not matched below leaves
        // result false without writing.
        if (value == null) {
            mmkv.remove(key);
            result = true;
        } else if (value instanceof Integer) {
            result = mmkv.encode(key, (Integer) value);
        } else if (value instanceof Float) {
            result = mmkv.encode(key, (Float) value);
        } else if (value instanceof Long) {
            result = mmkv.encode(key, (Long) value);
        } else if (value instanceof Double) {
            result = mmkv.encode(key, (Double) value);
        } else if (value instanceof Boolean) {
            result = mmkv.encode(key, (Boolean) value);
        } else if (value instanceof String) {
            result = mmkv.encode(key, (String) value);
        } else if (value instanceof Set<?>) {
            // The unchecked cast treats any Set as a set of strings.
            result = mmkv.encode(key, (Set<String>) value);
        }
        return result;
    }


    /**
     * 如果MMKV还没有加载进来，先初始化
     */
    public void checkStorage() {
        // After a completed init, the flag returns here at once; init is re-run only while the
        // flag is false and mmkv is still null.
        if (isKVInit) {
            return;
        }
        if (mmkv == null) {
            //重新初始化
            init();
        }
    }

    /**
     * 得到MMKV存储者
     */
    public MMKV getStorage() {
        // Unlike checkStorage, this ignores isKVInit and re-runs init whenever mmkv is null before
        // returning it.
        if (mmkv == null) {
            //重新初始化
            init();
        }
        return mmkv;
    }
}
