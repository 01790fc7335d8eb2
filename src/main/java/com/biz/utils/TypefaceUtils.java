/*
 * Loads fonts from asset paths with Typeface.createFromAsset and keeps each result, failures
 * included, in a static map whose entries are never removed here.
 */
package com.biz.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.biz.utils.module_log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 从 assets 加载字体并按路径缓存。assets 为 null 时用 UtilKit 的；字体不存在时返回 null（即系统默认字体）。
 */
public class TypefaceUtils {

    private static final String TAG = "TypefaceUtils";
    /**
     * Access is synchronized on the map itself, and it also stores null results so a missing font
     * is not retried on every call.
     */
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static Typeface load(AssetManager assets, String assetPath) {
        synchronized (CACHE) {
            // containsKey rather than a null check is what lets a cached null end the lookup.
            if (CACHE.containsKey(assetPath)) {
                return CACHE.get(assetPath);
            }
            Typeface typeface = null;
            try {
                // The cache key is the path alone, so the same path loaded through different
                // AssetManagers shares one entry.
                typeface = Typeface.createFromAsset(assets != null ? assets : UtilKit.getContext().getAssets(), assetPath);
            } catch (Exception e) {
                LogUtils.w(TAG, "load font " + assetPath + " failed: " + e);
            }
            CACHE.put(assetPath, typeface);
            return typeface;
        }
    }
}
