package com.biz.roomlogic

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import com.biz.olweb.widget.OLWebView
import com.biz.roomlogic.RoomListJobsTest.Companion.all
import com.biz.roomlogic.RoomListJobsTest.Companion.tap
import com.biz.roomlogic.RoomListJobsTest.Companion.texts
import com.biz.roomlogic.RoomListJobsTest.Companion.views
import com.biz.roomlogic.entity.BannerEntity
import com.biz.roomlogic.webview.WebViewActivity
import com.biz.server.RoomArea
import com.biz.widget.CommonTitleBar
import com.biz.yuanyue.Backend
import com.biz.yuanyue.Routes
import com.biz.yuanyue.Session
import com.biz.yuanyue.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The voice room's extras (issue 12): music, sharing, push dialogs, web page, emoji, backgrounds, rank and audience. */
@RunWith(RobolectricTestRunner::class)
class RoomExtrasJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    private val rooms get() = Backend.server.area(RoomArea::class.java)

    private fun me(phone: String): String {
        RuntimeEnvironment.getApplication()
        Routes.useThisApplication()
        return Session.login(phone).t_id.toString()
    }

    @Test
    fun bannerOpensTheWebPageWithItsTitleBar() {
        me("13800001201")
        rooms.addUser("12011", "Wes", null, "M", 30, "US")
        rooms.open("12011", "Web Room", null)
        // the event page, on the app's web host, colours the bar through its link
        val url = "https://roomweb.example/event/index.html?_ui_bg=336699&_ui_mode=1"
        // the server sends a web banner's link percent-encoded
        rooms.addBanner("http://127.0.0.1/event.png", Uri.encode(url), "2")

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        lateinit var banner: View
        Backend.await { all(home.window.decorView).firstOrNull { it.getTag(R.id.tag_carousel) is BannerEntity }?.also { banner = it } != null }
        tap(banner)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).create()
        val page = screen.get()
        val web = views<OLWebView>(page.window.decorView).single()
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        screen.start().resume().visible()

        // the bar takes the link's colour, the page's title and the colours the page sets
        val bar = page.findViewById<CommonTitleBar>(R.id.title_bar)
        assertEquals(0xFF336699.toInt(), (bar.background as ColorDrawable).color)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Summer Event")
        assertTrue(texts(bar).contains("Summer Event"))
        web.processMKBridge("ui", "setUI", """{"nav":{"mode":1,"background":"255,0,0"}}""")
        Backend.await { (bar.background as ColorDrawable).color == 0xFFFF0000.toInt() }
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }
}
