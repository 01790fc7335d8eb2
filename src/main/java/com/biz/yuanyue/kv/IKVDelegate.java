/*
 * Contract for a typed key-value store. It saves a single value or a batch, reads each type with a
 * default supplied by the caller, and tests, removes and lists keys.
 */
package com.biz.yuanyue.kv;

import android.content.ContentValues;

import java.util.Set;

public interface IKVDelegate {
    boolean save(String key, Object value);

    boolean save(ContentValues values);

    boolean containsKey(String key);

    int getInt(String key, int d);

    long getLong(String key, Long d);

    float getFloat(String key, Float d);

    double getDouble(String key, Double d);

    boolean getBool(String key, boolean bboolean);

    String getString(String key, String p);

    Set<String> getStringSet(String key, Set<String> set);

    void remove(String key);

    String[] allKeys();
}
