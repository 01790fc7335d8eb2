/*
 * Wraps one shared Gson instance for JSON conversion; reading returns null for null input and for
 * any parse or mapping exception, after logging it.
 */
package com.biz.utils;

import com.biz.utils.module_log.LogUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 工具，共用一个 Gson。fromJson 对 null 或无法解析的 JSON 返回 null，不抛异常。
 */
public class GsonUtils {

    private static final String TAG = "GsonUtils";
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        // The Class overload casts to Type so both overloads share the same null and error
        // handling.
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return null;
        }
    }

    public static String toJson(Object object) {
        // Unlike fromJson, exceptions from Gson here reach the caller.
        return GSON.toJson(object);
    }
}
