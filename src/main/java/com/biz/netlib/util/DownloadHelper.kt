/*
 * Keeps one shared CDNInfo per download URL in a lazily created instance; get creates and stores a
 * fresh entry for an unseen URL.
 */
package com.biz.netlib.util

import android.text.TextUtils
import com.biz.netlib.download.DownloadConnection
import java.util.concurrent.ConcurrentHashMap

class DownloadHelper {
    private val eventMap = ConcurrentHashMap<String, DownloadConnection.CDNInfo>()

    companion object {
        @JvmStatic
        val instance: DownloadHelper by lazy { DownloadHelper() }
    }

    @Synchronized
    fun put(url: String, cdnInfo: DownloadConnection.CDNInfo) {
        // Empty URLs are never stored, so get("") returns a new CDNInfo on every call.
        if (TextUtils.isEmpty(url)) return

        eventMap[url] = cdnInfo
    }

    @Synchronized
    fun get(url: String): DownloadConnection.CDNInfo {
        // Synchronized with put, so two threads asking for one new URL share a single object.
        var cdnInfo = eventMap[url]
        if (cdnInfo == null) {
            cdnInfo = DownloadConnection.CDNInfo()
            put(url, cdnInfo)
        }
        return cdnInfo
    }

    fun remove(url: String): DownloadConnection.CDNInfo? {
        return eventMap.remove(url)
    }

    fun removeAll() {
        eventMap.clear()
    }
}
