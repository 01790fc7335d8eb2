/*
 * Keeps one lazily made instance, created under the class lock so two threads can't build two. It
 * holds the application context's preferences, so passing an activity doesn't keep that activity
 * alive. Missing keys read as an empty string, and writes apply asynchronously.
 */
package com.biz.yuanyue.kefu;

import android.content.Context;
import android.content.SharedPreferences;

/** Strings the customer-service web page keeps (SharedPreferences "kefu"). */
public class ConfigerManagner {

    private static ConfigerManagner instance;
    private final SharedPreferences prefs;

    private ConfigerManagner(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("kefu", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigerManagner getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigerManagner(context);
        }
        return instance;
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
