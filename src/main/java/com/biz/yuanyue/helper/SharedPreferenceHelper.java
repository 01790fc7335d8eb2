package com.biz.yuanyue.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.biz.yuanyue.bean.ChatUserInfo;
import com.google.gson.Gson;

/**
 * The saved session (the logged-in user, restored at start) and the cities: the one located on
 * the map and the user's own.
 */
public class SharedPreferenceHelper {

    private static final String FILE = "yuanyue";
    private static final String ACCOUNT = "account";
    private static final String MAP_CITY = "map_city";
    private static final String CITY = "city";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveAccountInfo(Context context, ChatUserInfo userInfo) {
        prefs(context).edit().putString(ACCOUNT, new Gson().toJson(userInfo)).apply();
    }

    /** The saved user, or null when none is saved. */
    public static ChatUserInfo getAccountInfo(Context context) {
        String json = prefs(context).getString(ACCOUNT, null);
        return json == null ? null : new Gson().fromJson(json, ChatUserInfo.class);
    }

    public static void clearAccountInfo(Context context) {
        prefs(context).edit().remove(ACCOUNT).apply();
    }

    public static void saveMapCity(Context context, String city) {
        prefs(context).edit().putString(MAP_CITY, city).apply();
    }

    public static String getMapCity(Context context) {
        return prefs(context).getString(MAP_CITY, "");
    }

    public static String getCity(Context context) {
        return prefs(context).getString(CITY, "");
    }
}
