/*
 * Keeps decoded bitmaps in an LruCache whose budget is counted in bytes, because sizeOf reports
 * each bitmap's byte size. When LruCache evicts an entry, including through trimToSize, clear or
 * clearAll, the old bitmap is passed to BitmapUtils.clear if BitmapUtils.canUse accepts it.
 * Entries dropped by remove or replaced by put are not passed there.
 */
package com.biz.imageloader.cache

import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.LruCache
import com.biz.utils.BitmapUtils
import com.biz.utils.module_log.LogUtils

/**
 * 图片内存级缓存
 */
class BitmapMemoryCache {
    /** 图片内存级缓存大小  */
    var maxSize = 0
    /**
     * 获取缓存map
     */
    var memCache: LruCache<String, Bitmap>? = null

    constructor() {
        // The budget is one sixteenth of the heap limit in bytes, so a 256 MB heap gives 16 MB.
        maxSize = Runtime.getRuntime().maxMemory().toInt() / 16
        init()
    }

    constructor(maxSize: Int) {
        this.maxSize = maxSize
        init()
    }

    private fun init() {
        // init must run before put, get or remove, which dereference memCache with !!.
        memCache = object : LruCache<String, Bitmap>(this.maxSize) {
            override fun sizeOf(key: String?, value: Bitmap): Int {
                return getBitmapByteSize(value)
            }

            /**
             * 缓存条目被移除时回调
             * @param evicted 为释放空间而被移除
             */
            override fun entryRemoved(
                evicted: Boolean,
                key: String?,
                oldValue: Bitmap?,
                newValue: Bitmap?
            ) {
                LogUtils.i("BitmapMemoryCache", "evicted = $evicted +;key=$key")
                if (evicted) {
                    try {
                        if (BitmapUtils.canUse(oldValue)) {
                            BitmapUtils.clear(oldValue)
                        }
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }
            }
        }
    }

    fun put(key: String?, bitmap: Bitmap?): Boolean {
        if (TextUtils.isEmpty(key)) {
            return false
        }
        // A null or recycled bitmap also drops any entry already stored under this key.
        if (bitmap == null || bitmap.isRecycled) {
            remove(key)
            return false
        } else {
            memCache!!.put(key, bitmap)
            return true
        }
    }

    operator fun get(key: String?): Bitmap? {
        return if (key == null) null else memCache!![key]
    }

    /**
     * 移除对应的缓存
     */
    fun remove(key: String?): Bitmap? {
        return if (key == null) {
            null
        } else {
            memCache!!.remove(key)
        }
    }

    /**
     * 减少缓存空间
     */
    fun trimToSize(size: Int) {
        // resize evicts least recently used entries until the total fits, so each one reaches
        // entryRemoved with evicted true.
        memCache?.resize(size)
    }

    /**
     * 清理内存缓存中的全部
     */
    fun clearAll() {
        memCache?.evictAll()
        System.gc()
    }

    fun clear() {
        memCache?.evictAll()
    }

    /**
     * 计算bitmap图片的大小
     */
    fun getBitmapByteSize(bmp: Bitmap): Int {
        // From API 19, allocationByteCount can exceed the pixel data when a bitmap reuses a larger
        // allocation. Otherwise a 100x100 ARGB_8888 bitmap gives 400 * 100 = 40000.
        return if (Build.VERSION.SDK_INT >= 19) {
            bmp.allocationByteCount
        } else {
            bmp.rowBytes * bmp.height
        }
    }
}
