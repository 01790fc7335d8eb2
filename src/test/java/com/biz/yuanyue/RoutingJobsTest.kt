package com.biz.yuanyue

import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.Postcard
import com.biz.gotorouter.GotoApp
import com.biz.yuanyue.db.user.UserManager
import com.google.android.material.tabs.ScaleLayout
import com.google.android.material.tabs.TitlePagerAdapter
import com.google.android.material.tabs.ViewPageTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoutingJobsTest {

    @Test
    fun gotoLinksOpenTheirPages() {
        val seen = mutableListOf<Postcard>()
        // The callback only collects each Postcard and returns the list add's result, true, so the
        // assertions read the resolved paths and extras rather than any started page.
        val keep: (String, Postcard) -> Boolean = { _, card -> seen.add(card) }
        GotoApp.navigate("goto://room?room_id=7&source=banner", keep)
        // The web_url value holds its own '?b=1', and the assertion below expects it back whole,
        // so everything after web_url= belongs to that one value.
        GotoApp.navigate("goto://webview?web_url=http://127.0.0.1/a?b=1", keep)
        GotoApp.navigate("goto://systemMessage", keep)
        // An unknown host gives no Postcard: four links, three expected paths.
        GotoApp.navigate("goto://nosuchhost?x=1", keep)
        assertEquals(listOf("/room/goto", "/room/webview", "/chat/official"), seen.map { it.path })
        assertEquals("7", seen[0].extras.getString("room_id"))
        assertEquals("banner", seen[0].extras.getString("source"))
        assertEquals("http://127.0.0.1/a?b=1", seen[1].extras.getString("web_url"))
    }

    @Test
    fun scalingTabStrip() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        val tabs = ViewPageTabLayout(activity)
        val pager = ViewPager2(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs, ViewGroup.LayoutParams.MATCH_PARENT, 100)
            addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, 500)
        })
        pager.adapter = object : TitlePagerAdapter(activity) {
            override fun getItemCount() = 2
            override fun createFragment(position: Int) = Fragment()
            override fun getPagerTitle(position: Int): CharSequence = "Tab$position"
        }
        // With scaling on, the checks below expect the selected title at scaleX 1.1 and an
        // unselected one at 1.0.
        tabs.isEnableScale = true
        tabs.setupWithViewPager(pager)
        shadowOf(Looper.getMainLooper()).idle()
        val strip = tabs.getChildAt(0) as ViewGroup
        // The strip is the tab layout's first child, and each tab in it is a ScaleLayout whose
        // first child is the title TextView.
        val titles = (0 until strip.childCount).map { (strip.getChildAt(it) as ScaleLayout).getChildAt(0) as TextView }
        assertEquals(listOf("Tab0", "Tab1"), titles.map { it.text.toString() })
        assertEquals(1.1f, titles[0].scaleX, 0.001f)

        strip.getChildAt(1).performClick()
        // setCurrentItem(1, false) jumps without smooth scrolling; after idling, tab 1 is selected
        // and the two titles have swapped scales.
        pager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(false, true), (0 until 2).map { strip.getChildAt(it).isSelected })
        assertEquals(1.0f, titles[0].scaleX, 0.001f)
        assertEquals(1.1f, titles[1].scaleX, 0.001f)
    }

    @Test
    fun localUserCache() {
        val users = UserManager.instance
        // The uid must start absent, and the second save for it wins: getUserInfo then gives Nick2
        // with the same avatar.
        assertNull(users.getUserInfo("4242"))
        users.saveUserByUid("4242", "Nick", "http://127.0.0.1/a.png")
        users.saveUserByUid("4242", "Nick2", "http://127.0.0.1/a.png")
        assertEquals("Nick2", users.getUserInfo("4242")!!.nickName)
        assertEquals("http://127.0.0.1/a.png", users.getUserInfo("4242")!!.avatar)
    }
}
