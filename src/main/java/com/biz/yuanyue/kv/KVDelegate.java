/*
 * Singleton implementation of the key-value contract, backed by MMKV's default instance.
 * Construction initialises MMKV from AppKit's context and loads its native library through
 * ReLinker, so it depends on AppKit having been initialised first. Reads and writes call
 * checkStorage first. When no MMKV instance exists, they return the caller's default, false or an
 * empty array. Writes dispatch on the runtime type of the value in innerSave, and a null value
 * removes the key.
 */
package com.biz.yuanyue.kv;

import android.content.ContentValues;
import android.text.TextUtils;

import com.biz.yuanyue.kit.AppKit;
import com.biz.yuanyue.log.LogUtils;
import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class KVDelegate implements IKVDelegate {
    private static final String TAG = "KVDelegate";

    /**
     * Assigned by init; every accessor checks it for null before use.
     */
    private MMKV mmkv;

    /**
     * Set to true only after init has assigned mmkv; checkStorage uses it to skip initialising
     * again.
     */
    private boolean isKVInit = false;

    /**
     * The holder defers creating the instance, and with it MMKV initialisation, until getInstance
     * is first called.
     */
    public static class SingleHolder {
        private static KVDelegate instance = new KVDelegate();
    }

    private KVDelegate() {
        init();
    }

    public static KVDelegate getInstance() {
        return SingleHolder.instance;
    }

    private void init() {
        // initialize returns MMKV's root directory. The loader callback loads the named native
        // library through ReLinker, and a load failure is only logged.
        String rootDir = MMKV.initialize(AppKit.getContext(),(libName)->{
            try {
                ReLinker.loadLibrary(AppKit.getContext(), libName);
            }catch (Exception e){
                LogUtils.e(e);
            }
        });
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

    @Override
    public boolean save(String k, Object v) {
        checkStorage();
        if (mmkv == null) {
            return false;
        } else {
            try {
                return innerSave(k, v);
            } catch (Exception e) {
                LogUtils.e(TAG, e);
                return false;
            }
        }
    }

    @Override
    public boolean save(ContentValues contentValues) {
        boolean result = false;
        // A null or empty batch returns false without touching storage.
        if (contentValues != null && contentValues.size() != 0) {
            int index = 0;
            checkStorage();
            Iterator<Map.Entry<String, Object>> iterator = contentValues.valueSet().iterator();

            while (iterator.hasNext()) {
                Map.Entry e = (Map.Entry) iterator.next();
                String k = (String) e.getKey();
                // An empty key is skipped and not counted, so the whole batch then reports false.
                if (TextUtils.isEmpty(k)) {
                    LogUtils.i(TAG, "save key is empty");
                } else if (this.save(k, e.getValue())) {
                    ++index;
                }
            }

            // Example: three entries, one with an empty key, give index 2, and the result is
            // false. The two saved entries stay stored.
            result = index == contentValues.size();
        }

        return result;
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

    /**
     * 获取MMKV内部所有的keys
     *
     * @return String[]
     */
    @Override
    public String[] allKeys() {
        checkStorage();
        if (mmkv != null) {
            return mmkv.allKeys();
        }
        // Returns an empty array, never null, when storage is unavailable.
        return new String[0];
    }

    /**
     * Types are checked in the order shown. A value of any other type writes nothing and returns
     * false; for example, a Short 5 is not an Integer and returns false.
     */
    private boolean innerSave(String k, Object v) {
        boolean result = false;
        // A null value deletes the key and counts as a successful save.
        if (v == null) {
            mmkv.remove(k);
            result = true;
        } else if (v instanceof Integer) {
            result = mmkv.encode(k, ((Integer) v).intValue());
        } else if (v instanceof Float) {
            result = mmkv.encode(k, ((Float) v).floatValue());
        } else if (v instanceof Long) {
            result = mmkv.encode(k, ((Long) v).longValue());
        } else if (v instanceof Double) {
            result = mmkv.encode(k, ((Double) v).doubleValue());
        } else if (v instanceof Boolean) {
            result = mmkv.encode(k, ((Boolean) v).booleanValue());
        } else if (v instanceof String) {
            result = mmkv.encode(k, (String) v);
        } else if (v instanceof Set) {
            result = mmkv.encode(k, (Set<String>) v);
        }

        return result;
    }

    /**
     * Runs init again only when it has not completed and no instance exists. Because the
     * constructor already calls init, this normally returns at the first check.
     */
    public void checkStorage() {
        if (isKVInit) {
            return;
        }

        if (mmkv == null) {
            init();
        }
    }

    /**
     * Exposes the underlying MMKV for calls the interface lacks. It initialises only when mmkv is
     * null and does not consult isKVInit.
     */
    public MMKV getStorage() {
        if (mmkv == null) {
            init();
        }
        return mmkv;
    }

}
