/*
 * Runs the utils jobs the way the Application has set them up: the key-value store, bitmap
 * decoding, LogUtils, ThreadPool and BaseMessageLoop. It also covers delayed UI tasks, toasts, app
 * directories and the network callback. Work that crosses threads is awaited with idleUntil, which
 * keeps idling the main looper, or with a blocking queue. Tests that change static state (log
 * listener, debug flag, net notices) restore it in finally.
 */
package com.biz.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.Message
import com.biz.utils.kv.KVDelegate
import com.biz.utils.module_log.LogUtils
import com.biz.utils.module_thread.task.AbsJob
import com.biz.utils.module_thread.task.BaseMessageLoop
import com.biz.utils.module_thread.task.ThreadPool
import com.biz.utils.net.CustomNetworkCallback
import com.biz.utils.net.NetNotice
import com.biz.utils.net.NetNoticeCentre
import com.biz.utils.toast.ToastUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The utils jobs as the Application sets them up (UtilKit, key-value store, network callback). */
@RunWith(RobolectricTestRunner::class)
class UtilsJobsTest {

    private val app: Context = RuntimeEnvironment.getApplication()

    /** Idles the main looper until [done] holds or 5 s pass (for work that hops through other threads). */
    private fun idleUntil(done: () -> Boolean) {
        // Real wall time, not the shadow clock, bounds the wait. On timeout it just returns, and
        // the assertion that follows fails.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun keyValueStoreKeepsValuesAcrossInstances() {
        // fresh instances: the singleton may hold a store opened under an earlier test's files dir
        val ctor = KVDelegate::class.java.getDeclaredConstructor().apply { isAccessible = true }
        val kv = ctor.newInstance()
        assertTrue(kv.save("count", 7))
        // A null value in ContentValues removes its key, so the "gone" saved on the next line is
        // gone once values is saved.
        val values = ContentValues().apply { put("name", "room"); put("on", true); put("gone", null as String?) }
        kv.save("gone", "x")
        assertTrue(kv.save(values))
        assertTrue(kv.save("tags", setOf("a", "b")))

        val fresh = ctor.newInstance()
        assertEquals(7, fresh.getInt("count", 0))
        // An Int saved under count also reads back as a Long.
        assertEquals(7L, fresh.getLong("count", 0L))
        assertEquals("room", fresh.getString("name", null))
        assertTrue(fresh.getBool("on", false))
        assertFalse(fresh.containsKey("gone"))
        assertEquals(setOf("a", "b"), fresh.getStringSet("tags", null))
        assertEquals(3, fresh.getInt("missing", 3))
        fresh.remove("count")
        // A removal through one instance is seen by the other.
        assertFalse(kv.containsKey("count"))
        // The store's files live in the directory AppDirUtils.getMMKVCatch names.
        assertTrue(File(AppDirUtils.getMMKVCatch()).list()!!.isNotEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bitmapsDecodeFromTheFilesDirAndFromAUri() {
        val file = File(app.filesDir, "pic.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The bare name is looked up in the app's files dir.
        assertEquals(40, BitmapUtils.createBitmap(app, "pic.png")!!.width)
        assertEquals(40, BitmapUtils.createBitmap(app, Uri.fromFile(file), 40)!!.width)
    }

    @Test
    fun logUtilsWritesLogFileAndListener() {
        val dir = File(app.cacheDir, "logs")
        val heard = mutableListOf<String>()
        LogUtils.setLogOutputListener(object : LogUtils.ILogOutputListener {
            override fun v(tag: String?, msg: String?) {}
            override fun i(tag: String?, msg: String?) { heard += "$tag|$msg" }
            override fun d(tag: String?, msg: String?) {}
            override fun w(tag: String?, msg: String?) {}
            override fun e(tag: String?, msg: String?) { heard += "$tag|$msg" }
            override fun e(tag: String?, msg: String?, tr: Throwable?) {}
        })
        // Output goes to files under dir only while debug is on, as the write after
        // setDebug(false) shows.
        LogUtils.setLogFilePath(dir.path)
        LogUtils.setDebug(true)
        try {
            LogUtils.i("room", "entered")
            LogUtils.e("room", IllegalStateException("boom"))
        } finally {
            LogUtils.setDebug(false)
            LogUtils.setLogOutputListener(null)
        }
        LogUtils.i("room", "not traced")
        // The listener gets the tag as given and the message behind a bracketed prefix. heard[0]
        // doubles as the failure message.
        assertTrue(heard[0], heard[0].startsWith("room|[") && heard[0].endsWith("]entered"))
        val text = dir.listFiles()!!.single().readText()
        // In the file the tag gets a biz_ prefix, and errors carry the exception's class and
        // message.
        assertTrue(text, text.contains("I/biz_room: [") && text.contains("]entered"))
        assertTrue(text.contains("E/biz_room: ") && text.contains("IllegalStateException: boom"))
        assertFalse(text.contains("not traced"))
    }

    @Test
    fun backgroundWorkRunsOnPoolLoopAndMainThread() {
        val ranOn = arrayOfNulls<String>(2)
        val job = object : AbsJob() {
            override fun run() { ranOn[0] = Thread.currentThread().name }
            override fun onPostRun() { ranOn[1] = Thread.currentThread().name }
        }
        // run executes on a pool thread named by the second argument, and onPostRun on the main
        // looper. The looper must therefore be idled before onPostRun happens.
        ThreadPool.submit(job, "load-room")
        idleUntil { ranOn[1] != null }
        assertEquals("load-room", ranOn[0])
        assertEquals(Looper.getMainLooper().thread.name, ranOn[1])

        var uiRan = false
        // Posted from a worker thread; join makes sure the post happened before idling.
        Thread { ThreadPool.runOnUiThread { uiRan = ThreadPool.isMainThread } }.apply { start(); join() }
        idleUntil { uiRan }
        assertTrue(uiRan)

        val got = LinkedBlockingQueue<String>()
        val loop = object : BaseMessageLoop("test-loop") {
            override fun recvHandleMessage(msg: Message): Boolean = got.add("${msg.what}:${msg.obj}")
        }
        // Before Run there is no handler, so sendMessage returns false.
        assertFalse(loop.sendMessage(1, "early"))
        loop.Run()
        assertTrue(loop.sendMessage(1, "a"))
        // The handler runs on the loop's own thread, so the result is polled from a queue instead
        // of by idling the main looper.
        assertEquals("1:a", got.poll(5, TimeUnit.SECONDS))
        loop.Quit()
        // Quit drops the handler, and calling Run again starts a new one.
        assertNull(loop.handler)
        loop.Run()
        // The four-argument form carries what, two ints and obj.
        loop.sendMessage(2, 0, 0, "b")
        assertEquals("2:b", got.poll(5, TimeUnit.SECONDS))
        loop.Quit()
    }

    @Test
    fun delayedUiTasksAreCancelledByTag() {
        val ran = mutableListOf<String>()
        val specific = Runnable { ran += "specific" }
        // two boxes of 1000L: the tag matches by value, as cancelSpecificRunnable interns it
        ThreadPool.postDelayed(1000L, specific, 100)
        ThreadPool.postDelayed(1000L, { ran += "kept" }, 100)
        // Only the given runnable under that tag is removed; the other 1000L task still runs.
        ThreadPool.cancelSpecificRunnable(1000L, specific)
        val tag = Any()
        ThreadPool.postDelayed(tag, { ran += "cancelled" }, 100)
        // Every runnable posted under tag is removed.
        ThreadPool.cancelAllRunnables(tag)
        // 200 ms of shadow time is past the 100 ms delay of each post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(listOf("kept"), ran)
    }

    @Test
    fun toastShowsTextFromAnyThread() {
        ToastUtils.show("saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
        // Off the main thread the toast is posted, so it appears only after the main looper is
        // idled.
        Thread { ToastUtils.show("from worker") }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("from worker", ShadowToast.getTextOfLatestToast())
        ToastUtils.show("")
        // An empty text shows nothing: the count stays at the two earlier toasts.
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun appDirsAreCreatedUnderTheAppsFiles() {
        val image = File(AppDirUtils.getCatchImage())
        assertEquals(File(app.filesDir, "image"), image)
        assertTrue(image.isDirectory)
        assertTrue(File(AppDirUtils.getGiftVideo()).isDirectory)
        // Only the path is compared; nothing here checks that this directory exists.
        assertEquals(File(app.externalCacheDir, "cache_cache").path, AppDirUtils.getTempPath())
    }

    @Test
    fun networkChangeReachesNetNoticeListeners() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The Application registered exactly one CustomNetworkCallback with the connectivity
        // service.
        val callback = shadowOf(cm).networkCallbacks.single { it is CustomNetworkCallback }
        val heard = mutableListOf<Boolean>()
        val notice = NetNotice { heard += it }
        NetNoticeCentre.getInstance().addNotice(notice)
        try {
            callback.onAvailable(ShadowNetwork.newInstance(1))
            idleUntil { heard.size == 1 }
            // Cleared first, so that the active network reads as absent when onLost is handled.
            shadowOf(cm).setActiveNetworkInfo(null)
            callback.onLost(ShadowNetwork.newInstance(1))
            idleUntil { heard.size == 2 }
        } finally {
            // NetNoticeCentre is a singleton, and the notice is removed so later tests do not hear
            // it.
            NetNoticeCentre.getInstance().removeNotice(notice)
        }
        assertEquals(listOf(true, false), heard)
    }

}
