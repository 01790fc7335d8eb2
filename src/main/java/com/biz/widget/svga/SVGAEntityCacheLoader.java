/*
 * Process-wide LRU cache of parsed SVGAVideoEntity objects keyed by string, created lazily by
 * getInstance. The capacity is read from SvgaAdapterConfig once, at construction, so the limit
 * must be set before the first getInstance call.
 */
package com.biz.widget.svga;

import android.text.TextUtils;
import android.util.LruCache;

import com.opensource.svgaplayer.SVGAVideoEntity;

public class SVGAEntityCacheLoader {
    /**
     * volatile is required for the double-checked locking below, so other threads never see a
     * partly constructed instance.
     */
    private static volatile SVGAEntityCacheLoader instance;
    private LruCache<String, SVGAVideoEntity> cathe;

    private SVGAEntityCacheLoader() {
        cathe = new LruCache<>(SvgaAdapterConfig.getVideoCacheMaxSize());
    }

    public static SVGAEntityCacheLoader getInstance() {
        if (instance == null) {
            synchronized (SVGAEntityCacheLoader.class) {
                if (instance == null) {
                    instance = new SVGAEntityCacheLoader();
                }
            }
        }
        return instance;
    }

    public synchronized void addCache(String key, SVGAVideoEntity entity) {
        // Empty keys and null entities are dropped here, because LruCache.put throws on a null key
        // or value.
        if (TextUtils.isEmpty(key) || entity == null) {
            return;
        }
        cathe.put(key, entity);
    }

    /**
     * Returns null when the key was never added or has been evicted.
     */
    public synchronized SVGAVideoEntity getEntity(String key) {
        return cathe.get(key);
    }


}
