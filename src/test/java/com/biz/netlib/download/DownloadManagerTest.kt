package com.biz.netlib.download

import com.biz.server.FileArea
import com.biz.yuanyue.Backend
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun downloadsAFileWithProgressAndCompletion() {
        // 31 is odd, so the bytes repeat every 256 and cover every byte value; for example index 9
        // gives 279 % 256 = 23. Over 300,000 bytes, a shifted or truncated write fails the array
        // comparison.
        val data = ByteArray(300_000) { (it * 31 % 256).toByte() }
        val url = Backend.server.area(FileArea::class.java).put("emoji/pack.zip", data, "application/zip")
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "emoji")
        // the simulated device's disk has room (OkDownload checks before it writes)
        ShadowStatFs.registerStats(dir, 1000, 1000, 1000)
        val progress = mutableListOf<Int>()
        var saved: String? = null
        var failed = false
        val manager = DownloadManager.getInstance()

        manager.startNoCDNDownload(url, dir.path, "pack.zip", object : DownloadListener {
            override fun onDownloadFail(uri: String) {
                failed = true
            }

            override fun onDownloadProgress(uri: String, progressValue: Int, maxSize: Long, downloadedSize: Long) {
                // Every progress callback must report the full file length as its total.
                assertEquals(data.size.toLong(), maxSize)
                progress += progressValue
            }

            override fun onDownloadSuccess(uri: String, localPath: String, totalSize: Long) {
                saved = localPath
            }
        })
        // The task must already be tracked when startNoCDNDownload returns, before any waiting.
        assertTrue(manager.isDownloading(url))
        // Waits until either terminal callback has fired.
        Backend.await { saved != null || failed }

        assertFalse(failed)
        // saved!! holds because failed is false here, so the success callback has set it.
        assertArrayEquals(data, File(saved!!).readBytes())
        // OkDownload starts its count from the live breakpoint info when infoReady reaches the UI
        // thread, so a download that runs ahead of that thread (a warm one) may report past 100
        assertTrue(progress.isNotEmpty() && progress.all { it >= 0 } && progress == progress.sorted())
        // Once finished, the url is no longer tracked as downloading.
        assertFalse(manager.isDownloading(url))
    }
}
