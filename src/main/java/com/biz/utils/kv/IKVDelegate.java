/*
 * Declares a key-value store contract: typed reads that return the caller's default when nothing
 * can be read, single or batch writes that report success as a boolean, and key lookup, removal
 * and listing.
 */
package com.biz.utils.kv;

import android.content.ContentValues;

import java.util.Set;

/**
 * kv操作
 *
 */
public interface IKVDelegate {

    int getInt(String key, int defValue);

    long getLong(String key, Long defValue);

    float getFloat(String key, Float defValue);

    double getDouble(String key, Double defValue);

    boolean getBool(String key, boolean defValue);

    String getString(String key, String defValue);

    Set<String> getStringSet(String key, Set<String> defValue);

    boolean save(String key, Object value);

    boolean save(ContentValues contentValues);

    boolean containsKey(String key);

    void remove(String key);

    String[] allKeys();
}
