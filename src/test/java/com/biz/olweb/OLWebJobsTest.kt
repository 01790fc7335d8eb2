package com.biz.olweb

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import com.biz.gotorouter.GotoApp
import com.biz.olweb.listener.PreLoadingUrlListener
import com.biz.olweb.offline.OLPackageManager
import com.biz.olweb.offline.OfflineUtils
import com.biz.olweb.pre.PreRenderManager
import com.biz.olweb.statistics.time.TimeMonitorManager
import com.biz.olweb.widget.OLWebView
import com.biz.imageloader.ImageLoaderUtil
import com.biz.server.FileArea
import com.biz.server.OfflineArea
import com.biz.yuanyue.Backend
import com.biz.yuanyue.activity.MainActivity
import com.biz.yuanyue.base.AppManager
import com.biz.yuanyue.bean.ChatUserInfo
import com.bumptech.glide.Glide
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

/** Undoes OLHelper.validateSpecialCode. */
private fun unescape(s: String) = buildString {
    // A backslash followed by a character becomes that character, and "\n" becomes a newline; a
    // lone trailing backslash is kept. For example a\'b becomes a'b.
    var i = 0
    while (i < s.length) {
        if (s[i] == '\\' && i + 1 < s.length) {
            append(if (s[i + 1] == 'n') '\n' else s[i + 1]); i += 2
        } else {
            append(s[i]); i++
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OLWebJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    /** A page as the host screen makes it, with every URL it loads (javascript: included). */
    private class Page(val activity: MainActivity) {
        val loads = mutableListOf<String>()
        val view = OLWebView(activity).apply {
            setActivity(activity)
            setMKPreLoadingUrlProcessor(object : PreLoadingUrlListener {
                // Returning false lets the load go ahead; the URL is only recorded.
                override fun beforeLoadUrl(url: String): Boolean = false.also { loads += url }
                override fun beforeShouldOverrideUrlLoading(url: String) = false
                override fun shouldInterceptRequest(view: android.webkit.WebView, url: String) = null
            })
        }

        /** What the page's JS callback cb was last handed as data. */
        fun answer(cb: String): String? = loads.lastOrNull { it.startsWith("javascript:$cb('") }?.let {
            // The prefix "javascript:" (11 chars) plus "('" (2 chars) is cb.length + 13 long; for
            // cb "c1" that is 15. The trailing "')" is also dropped, and the rest is unescaped and
            // parsed as JSON.
            JSONObject(unescape(it.substring(cb.length + 13, it.length - 2))).getString("data")
        }

        fun events(): List<String> = loads.filter { it.contains("fireDocumentEvent(") }
    }

    /**
     * Init blocks and property initializers run in declaration order, so the user is set before
     * the controller below builds MainActivity.
     */
    init {
        // MainActivity, the pages' host here, opens the login screen instead when no one is logged in
        AppManager.getInstance().userInfo = ChatUserInfo()
    }

    /**
     * JUnit makes a new test instance per test, so each test gets its own set-up MainActivity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private fun page(activity: MainActivity = controller.get()) = Page(activity)
    /**
     * Runs all tasks queued on the paused main looper, which is where posted bridge answers and
     * events land.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A package's files: the page files plus config.json, verify.json and verify.sig. */
    private fun packageFiles(bid: String, version: Long, files: Map<String, String>, frequency: Int = 30): Map<String, ByteArray> {
        // Lowercase hex, two digits per digest byte.
        fun md5(b: ByteArray) = MessageDigest.getInstance("MD5").digest(b).joinToString("") { "%02x".format(it) }
        val all = files.mapValues { it.value.toByteArray() }.toMutableMap()
        // verify.json is computed before config.json is added, so it lists only the page files.
        val verify = JSONObject(all.mapValues { md5(it.value) }).toString().toByteArray()
        all["config.json"] = """{"id":"$bid","version":$version,"frequency":$frequency,"expired":0}""".toByteArray()
        all["verify.json"] = verify
        // verify.sig is the hex MD5 of the verify.json bytes.
        all["verify.sig"] = md5(verify).toByteArray()
        return all
    }

    /**
     * use closes the ZipOutputStream, which writes the central directory, before toByteArray reads
     * the buffer.
     */
    private fun zip(files: Map<String, ByteArray>) = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { z -> files.forEach { (n, b) -> z.putNextEntry(ZipEntry(n)); z.write(b); z.closeEntry() } }
    }.toByteArray()

    /**
     * Creates parent directories, so nested names such as game/index.html can be written.
     */
    private fun install(bid: String, files: Map<String, ByteArray>) =
        files.forEach { (n, b) -> File(OfflineUtils.getPackageDir(bid), n).apply { parentFile!!.mkdirs() }.writeBytes(b) }

    /**
     * A sub-resource GET request with no headers, enough for shouldInterceptRequest.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun pageOfAnInstalledPackageIsServedFromDiskWithTheOfflineHeaders() {
        install("game", packageFiles("game", 3, mapOf("game/index.html" to "<p>game</p>", "game/app.js" to "var a=1;")))
        val page = page()
        page.view.loadUrl("https://roomweb.example/game/index.html?_bid=game#top")
        val index = File(OfflineUtils.getPackageDir("game"), "game/index.html")
        // The local file URL keeps the query, appends _offline=1 and keeps the #top fragment.
        assertEquals("file://${index.path}?_bid=game&_offline=1#top", shadowOf(page.view).lastLoadedUrl)

        // Sub-resources of the same package are answered from disk by the client.
        val js = shadowOf(page.view).webViewClient.shouldInterceptRequest(page.view, request("https://roomweb.example/game/app.js?_bid=game"))!!
        assertEquals("var a=1;", js.data.readBytes().decodeToString())
        // Content-Length 8 is the byte length of "var a=1;".
        assertEquals(mapOf("Access-Control-Allow-Origin" to "*", "timing-allow-origin" to "*", "Content-Type" to "text/javascript",
            "Content-Length" to "8", "offlineRes" to "1"), js.responseHeaders)

        // a package whose files don't match verify.json, or one that expired, is not used
        install("bad", packageFiles("bad", 1, mapOf("bad/index.html" to "ok")) + ("bad/index.html" to "changed".toByteArray()))
        page.view.loadUrl("https://roomweb.example/bad/index.html?_bid=bad")
        assertEquals("https://roomweb.example/bad/index.html?_bid=bad", shadowOf(page.view).lastLoadedUrl)
        // The replacing config.json carries a non-zero expired value.
        install("old", packageFiles("old", 1, mapOf("old/index.html" to "ok")) + ("config.json" to """{"id":"old","version":1,"frequency":30,"expired":1000}""".toByteArray()))
        assertEquals(OLPackageManager.PACKAGE_EXPIRED, OLPackageManager.getInstance().preProcessPackage("old", null))
    }

    @Test
    fun newerPackageIsDownloadedAsAZipThenAsABsdiffPatchAndUsed() {
        // Registers room on the temp directory so the package download's space check passes.
        ShadowStatFs.registerStats(File(OfflineUtils.getHomeDir(), "tmp"), 1000, 1000, 1000)
        val area = Backend.server.area(OfflineArea::class.java)
        val url = "https://roomweb.example/upd/index.html?_bid=upd"
        // checked again once a minute's frequency 0 has passed (a second)
        area.publish("upd", 1, zip(packageFiles("upd", 1, mapOf("upd/index.html" to "v1"), frequency = 0)))
        val page = page()
        // Nothing is installed yet, so the page loads remotely while the package is fetched.
        page.view.loadUrl(url)
        assertEquals(url, shadowOf(page.view).lastLoadedUrl)
        Backend.await { OLPackageManager.getInstance().getVersion("upd") == 1L }
        page.view.loadUrl(url)
        assertTrue(shadowOf(page.view).lastLoadedUrl.startsWith("file://"))

        area.publish("upd", 2, zip(packageFiles("upd", 2, mapOf("upd/index.html" to "v2", "upd/b.js" to "b"))))
        // Waits past the one-second check interval so this load checks for version 2.
        Thread.sleep(1100)
        page.view.loadUrl(url)
        Backend.await { OLPackageManager.getInstance().getVersion("upd") == 2L }
        assertEquals("v2", File(OfflineUtils.getPackageDir("upd"), "upd/index.html").readText())
        val served = Backend.server.area(FileArea::class.java).served
        // The server's served list shows the update came as the 1-to-2 patch, not the full version
        // 2 zip.
        assertTrue(served.contains("offline/upd-1-2.patch"))
        assertFalse(served.contains("offline/upd-2.zip"))
    }

    @Test
    fun bridgeCallsAnswerThroughTheirCallbacks() {
        // Glide is one per process: start it afresh on this test's Application, as the app's start does
        Glide.tearDown()
        ImageLoaderUtil.init(ImageLoaderUtil.getConfiguration())
        // An 8x8 red PNG for getImageData to fetch from the FileArea.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val image = Backend.server.area(FileArea::class.java).put("page/red.png", png, "image/png")
        val page = page()
        page.view.loadUrl("https://roomweb.example/plain.html")
        val call = { ns: String, method: String, params: String -> page.view.processMKBridge(ns, method, params) }

        call("ui", "getVisibility", """{"callback":"c1"}""")
        call("media", "getImageData", """{"cid":"7","url":"$image","callback":"c2"}""")
        call("globalEvent", "addEventListener", """{"event_name":"gift","callback":"c3"}""")
        call("globalEvent", "postEvent", """{"event_name":"gift","options":{"l_evn":4,"event_msg":{"n":2}}}""")
        call("http", "request", """{"url":"offline/check","params":{"bid":"none","version":"0"},"callback":"c4"}""")
        call("storage", "setItem", """{"key":"k","value":"v"}""")
        call("storage", "getItem", """{"key":"k","callback":"c5"}""")
        call("offline", "getVersion", """{"bid":"none","callback":"c6"}""")
        call("device", "getDeviceInfo", """{"callback":"c7"}""")
        call("globalEvent", "postEvent", """{"event_name":"all","options":{"l_evn":0,"event_msg":{}}}""")
        // Bridge answers may arrive asynchronously, so this waits until all seven callbacks have
        // been answered.
        Backend.await { listOf("c1", "c2", "c3", "c4", "c5", "c6", "c7").all { page.answer(it) != null } }

        assertEquals("1", JSONObject(page.answer("c1")).getString("status"))
        val data = JSONObject(page.answer("c2")).getString("data")
        assertEquals("7", JSONObject(page.answer("c2")).getString("cid"))
        assertTrue(data.isNotEmpty())
        // The c3 listener receives the posted event_msg as its data.
        assertEquals("""{"n":2}""", page.answer("c3"))
        // postEvent also fires a bridgeEvent document event carrying the name and message.
        assertTrue(page.events().any { it.contains("'bridgeEvent','gift','{\"n\":2}'") })
        assertTrue(page.events().any { it.contains("'bridgeEvent','all'") })
        // No package with bid "none" exists, so the check returns null data.
        assertEquals(JSONObject.NULL, JSONObject(page.answer("c4")).get("data"))
        assertEquals("v", page.answer("c5"))
        // An uninstalled package reports version 0.
        assertEquals(0, JSONObject(page.answer("c6")).getInt("version"))
        assertEquals("android", JSONObject(page.answer("c7")).getString("os"))
    }

    @Test
    fun pauseResumeAndKeyboardReachThePageAsDocumentEvents() {
        val page = page()
        // Pausing and resuming the host activity must reach the page as pause and resume events.
        controller.pause()
        controller.resume()
        page.view.onKeyboardChange(true, 300)
        idle()
        val events = page.events()
        assertTrue(events.any { it.contains("'bridgeEvent','pause'") })
        assertTrue(events.any { it.contains("'bridgeEvent','resume'") })
        assertTrue(events.any { it.contains("'bridgeEvent','Keyboard','{\"show\":true,\"height\":300}'") })
    }

    @Test
    fun preRenderedPageIsHandedOverAndItsParentTold() {
        val parent = page()
        val url = "https://roomweb.example/next.html"
        // Asks for url to be pre-rendered; status 0 in the answer means accepted.
        parent.view.processMKBridge("view", "prepare", """{"url":"$url","callback":"p"}""")
        idle()
        assertEquals(0, JSONObject(parent.answer("p")).getInt("status"))

        // The pre-render manager holds a view that has already started loading url.
        val child = PreRenderManager.getInstance().getMkWebView(url)
        assertNotNull(child)
        assertEquals(url, shadowOf(child).lastLoadedUrl)
        // Showing the pre-rendered view tells the parent page through a view:show event with the
        // url.
        PreRenderManager.onShowPreRenderWebView(parent.view, url)
        idle()
        assertTrue(parent.events().any { it.contains("'view:show','$url'") })
    }

    @Test
    fun pagesNavigateAndCloseByType() {
        var opened: String? = null
        // Captures where openUrl routes, as "host decoded-web_url".
        GotoApp.interceptor = { host, postcard -> opened = "$host ${Uri.decode(postcard.extras.getString("web_url"))}"; true }
        val a = page()
        // Target 0 loads in the same view, and target 1 goes through GotoApp to the webview route.
        a.view.processMKBridge("ui", "openUrl", """{"target":0,"url":"https://roomweb.example/a2.html"}""")
        a.view.processMKBridge("ui", "openUrl", """{"target":1,"url":"https://roomweb.example/new.html?x=1"}""")
        idle()
        assertTrue(a.loads.contains("https://roomweb.example/a2.html"))
        assertEquals("webview https://roomweb.example/new.html?x=1", opened)
        // The interceptor is a shared setting, so it is cleared before later tests run.
        GotoApp.interceptor = null
        // links go through loadUrl once; an empty fragment is dropped, and a fragment keeps every '#' in it
        assertTrue(shadowOf(a.view).webViewClient.shouldOverrideUrlLoading(a.view, "https://roomweb.example/b.html"))
        a.view.loadUrl("https://roomweb.example/c.html?_bid=c#")
        assertEquals("https://roomweb.example/c.html?_bid=c", shadowOf(a.view).lastLoadedUrl)
        a.view.loadUrl("https://roomweb.example/c.html?_bid=c#/a#b")
        assertEquals("https://roomweb.example/c.html?_bid=c#/a#b", shadowOf(a.view).lastLoadedUrl)
        // the back handler a page set outlives the callbacks it is sent; no chooser, no file input
        a.view.processMKBridge("ui", "setBackBtn", """{"callback":"back"}""")
        a.view.processMKBridge("ui", "getVisibility", """{"callback":"v"}""")
        idle()
        // onBack returns true while a page-set back handler is present, even after another
        // callback was answered.
        assertTrue(a.view.onBack())
        assertFalse(shadowOf(a.view).webChromeClient.onShowFileChooser(a.view, null, null))

        val b = page(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val c = page(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // Close type 3 finishes the other pages' activities b and c but not a's own.
        a.view.processMKBridge("ui", "close", """{"type":3}""")
        idle()
        assertFalse(a.activity.isFinishing)
        assertTrue(b.activity.isFinishing && c.activity.isFinishing)

        val d = page(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // Close with no type finishes the calling page's own activity.
        d.view.processMKBridge("ui", "close", "{}")
        idle()
        assertTrue(d.activity.isFinishing)
    }

    @Test
    fun pageLoadIsTimedAndItsFiguresHandedToThePage() {
        val page = page()
        val client = shadowOf(page.view).webViewClient
        val url = "https://roomweb.example/timed.html"
        client.onPageStarted(page.view, url, null)
        // The 30 ms gap between start and finish is the lower bound checked on the recorded time.
        Thread.sleep(30)
        client.onPageFinished(page.view, url)

        // The load time is recorded under "webview-Over,<url>" in time monitor 1.
        assertTrue(TimeMonitorManager.getInstance().getTimeMonitor(1).records["webview-Over,$url"]!! >= 30)
        val info = shadowOf(page.view).lastLoadedUrl
        // After finish the view loads a script setting window.mkWebInfo; a page with no package
        // reports offlineVersion "none".
        assertTrue(info.startsWith("javascript:window.mkWebInfo=") && info.contains("\"offlineVersion\":\"none\""))
    }
}
