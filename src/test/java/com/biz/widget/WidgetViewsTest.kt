/*
 * Exercises the custom widgets inside ScreenActivity's container. Covered are XRecyclerView paging
 * with a small TextAdapter, the tips dialog and popup base, SVGA playback, the overlay float
 * window, AvatarView, the title bar, marquee and pager indicator. Input comes from dispatched
 * MotionEvents or from calling the widgets' callbacks directly. Asynchronous loading is awaited by
 * idling the main looper, with idleUntil for work that finishes on other threads. Timed behaviour
 * such as animations is advanced with idleFor on the shadow clock.
 */
package com.biz.widget

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.biz.roomlogic.RoomListJobsTest.Companion.tap
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder
import com.biz.widget.dialog.CommonTipsDialog
import com.biz.widget.floatwindow.FloatWindow
import com.biz.widget.floatwindow.PermissionUtil
import com.biz.widget.pop.BasePopupWindow
import com.biz.widget.svga.CompatSVGAImageView
import com.biz.widget.svga.ErrorConstant
import com.biz.widget.svga.SVGAAnimListenerAdapter
import com.biz.widget.xrecyclerview.ArrowRefreshHeader
import com.biz.widget.xrecyclerview.XRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

class TextAdapter(context: Context) : BaseAdapter<String>(context) {
    /**
     * simple_list_item_1's root is a TextView, which is why update can cast itemView to one.
     */
    override fun getLayoutResId(viewType: Int) = android.R.layout.simple_list_item_1
    override fun getViewHolder(viewType: Int, viewChild: View): BaseViewHolder<*> = object : BaseViewHolder<String>(viewChild) {
        override fun update(t: String) { (itemView as TextView).text = t }
    }
}

@RunWith(RobolectricTestRunner::class)
class WidgetViewsTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds or 5 s pass (for work on other threads). */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(5)
        }
    }

    private fun touch(view: View, action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Builds a single-pointer event at x = 50, with down time equal to event time, and
        // dispatches it straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50f, y, 0))
    }

    @Test
    fun xRecyclerViewPullsToRefreshAndLoadsMore() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val list = XRecyclerView(activity)
        list.layoutManager = GridLayoutManagerWrapper(activity, 2)
        val adapter = TextAdapter(activity)
        // The adapter is given the number of header rows the list puts in front of it, so its
        // positions line up with the wrapped adapter's.
        adapter.setHeadCount(list.headers_includingRefreshCount)
        var refreshes = 0
        var loads = 0
        list.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() { refreshes++ }
            override fun onLoadMore() { loads++ }
        })
        list.setRowListener(object : XRecyclerView.GridLayoutManagerRowListener {
            // Items for which this returns true take a whole row of the two-column grid.
            override fun needOneRowSpace(position: Int) = adapter.getItem(position) == "wide"
        })
        list.setFootViewText("loading", "the end")
        list.adapter = adapter
        activity.container.addView(list, FrameLayout.LayoutParams(-1, -1))
        adapter.refreshList(listOf("wide") + (1..40).map { "item $it" })
        idle()

        // header row, then the wide item over both columns, then two per row
        val spans = (list.layoutManager as GridLayoutManager).spanSizeLookup
        assertEquals(listOf(2, 2, 1, 1), (0..3).map { spans.getSpanSize(it) })
        // List position 1 is the adapter's first item, one past the refresh header.
        assertEquals("wide", (list.findViewHolderForAdapterPosition(1)!!.itemView as TextView).text)
        adapter.add("item 41")
        idle()
        // The count is the refresh header, the 42 items (wide, 1 to 40 and 41) and the footer.
        assertEquals(1 + 42 + 1, list.adapter!!.itemCount)
        // a batch removal takes each entry, in any order
        adapter.remove(listOf("item 41", "item 40"))
        adapter.add("item 40")
        adapter.add("item 41")
        idle()
        // Removing and adding back the two items leaves the count unchanged.
        assertEquals(1 + 42 + 1, list.adapter!!.itemCount)

        // a long pull past the header's height refreshes
        touch(list, MotionEvent.ACTION_DOWN, 10f)
        touch(list, MotionEvent.ACTION_MOVE, 200f)
        touch(list, MotionEvent.ACTION_MOVE, 460f)
        // The finger travels 450 px down in all, and onRefresh fires once for the whole gesture.
        touch(list, MotionEvent.ACTION_UP, 460f)
        assertEquals(1, refreshes)
        list.refreshComplete()
        // refreshAnim only shows the refresh: its caller loads the data itself
        list.refreshAnim()
        assertEquals(1, refreshes)
        list.refreshComplete()
        // Advances the shadow clock one second so pending header work on the main looper runs
        // before the load-more check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // reaching the end loads the next page once, until the page arrives
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        // onScrollStateChanged is called directly, as a settling scroll would call it; the second
        // call finds a load already running.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(1, loads)
        // The footer shows the first setFootViewText string while loading and the second once
        // setNoMore(true) is set.
        assertEquals("loading", list.defaultFootView.text.text)
        list.setNoMore(true)
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        // With no more data, reaching the end does not call onLoadMore.
        assertEquals(1, loads)
        assertEquals("the end", list.defaultFootView.text.text)
    }

    @Test
    fun commonDialogsAndPopupsShowAndAct() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val dialog = CommonTipsDialog(activity)
        var clicked: Any? = null
        dialog.setTitleTxt("Leave room?")
        dialog.setOkTag("tag")
        // The listener receives the clicked OK view, whose tag setOkTag set.
        dialog.setOkListener { clicked = it.tag }
        dialog.show()
        assertTrue(dialog.isShowing)
        assertEquals(Gravity.CENTER, dialog.window!!.attributes.gravity)
        assertEquals("Leave room?", dialog.findViewById<TextView>(R.id.title).text)
        dialog.findViewById<View>(R.id.ok).performClick()
        assertEquals("tag", clicked)
        // Clicking OK also dismisses the dialog.
        assertFalse(dialog.isShowing)

        val popup = object : BasePopupWindow(activity) {
            override val layout = R.layout.dialog_common_tips
            // init() runs in the subclass so that layout is already assigned. The base class's
            // constructor runs before this override's initializer.
            init { init() }
        }
        // showAtLocation needs a view attached to a window, here the activity's container.
        popup.showAtLocation(activity.container, Gravity.CENTER, 0, 0)
        assertTrue(popup.isShowing)
        assertTrue(popup.contentView.findViewById<View>(R.id.ok) != null)
        popup.dismiss()
        assertFalse(popup.isShowing)
    }

    @Test
    fun svgaViewPlaysThroughTheStandInAndCallsItsListener() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val view = CompatSVGAImageView(activity)
        val events = mutableListOf<String>()
        val listener = object : SVGAAnimListenerAdapter() {
            override fun onStep(frame: Int, percentage: Double) { if (frame == 0) events += "step" }
            override fun onRepeat() { events += "repeat" }
            override fun onFinished() { events += "finished" }
            override fun loadResError(errorMessage: String) { events += errorMessage }
        }
        // The arguments are the asset name, a loop count of 2 and the listener. Loading finishes
        // off the main thread, hence idleUntil.
        view.startSVGAAnimWithListener("bubble_download.svga", 2, listener)
        idleUntil { view.isAnimating }
        assertTrue(view.isAnimating)
        // Three shadow seconds let both loops play out on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // With 2 loops, frame 0 steps once per loop, with one onRepeat between them and onFinished
        // after the last.
        assertEquals(listOf("step", "repeat", "step", "finished"), events)
        assertFalse(view.isAnimating)

        events.clear()
        view.startSVGAAnimWithListener("missing.svga", 1, listener)
        idleUntil { events.isNotEmpty() }
        // A missing asset reports only the assets-load error, with no step or finish.
        assertEquals(listOf(ErrorConstant.ERROR_SVGA_RES_ASSETS_LOAD), events)

        // the download bubble animates while shown
        val progress = ProgressView(activity)
        progress.visibility = View.VISIBLE
        val svg = progress.findViewById<CompatSVGAImageView>(R.id.svg)
        idleUntil { svg.isAnimating }
        assertTrue(svg.isAnimating)
        // Hiding the view stops the animation at once, without idling.
        progress.visibility = View.GONE
        assertFalse(svg.isAnimating)
    }

    @Test
    fun floatingBubbleNeedsOverlayPermissionThenShowsAndGoes() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        // ShadowSettings makes Settings.canDrawOverlays answer false, and hasPermission follows
        // it.
        ShadowSettings.setCanDrawOverlays(false)
        assertFalse(PermissionUtil.hasPermission(activity))
        PermissionUtil.gotoSetting(activity)
        // gotoSetting starts the overlay-permission settings screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)
        ShadowSettings.setCanDrawOverlays(true)
        assertTrue(PermissionUtil.hasPermission(activity))

        val bubble = TextView(activity).apply { text = "room" }
        val window = FloatWindow.with(activity).setWidth(99).setHeight(99).setDesktopShow(true)
            .setView(bubble).setX(200).setY(300).build()
        // The float window's views are checked on the application's window manager, so that one's
        // shadow is extracted.
        val windowManager = Shadow.extract<ShadowWindowManagerImpl>(activity.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        window.show()
        assertTrue(window.isShowing)
        // show adds the view to that window manager, and x keeps the 200 given to setX.
        assertTrue(windowManager.views.contains(bubble))
        assertEquals(200, window.x)
        window.hide()
        assertFalse(window.isShowing)
        assertEquals(View.INVISIBLE, bubble.visibility)
        window.show()
        FloatWindow.destroy()
        // destroy removes the view from the window manager and clears what FloatWindow.get()
        // returns.
        assertFalse(windowManager.views.contains(bubble))
        assertEquals(null, FloatWindow.get())
    }

    @Test
    fun avatarLoadsItsPictureAndAStaticOrAnimatedHeadgear() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val picture = java.io.File(activity.filesDir, "me.png")
        picture.outputStream().use { android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val avatar = AvatarView(activity)
        activity.container.addView(avatar, FrameLayout.LayoutParams(120, 120))
        idle()
        // the picture takes 1/1.2 of the view, inside the headgear frame
        assertEquals(100, avatar.getAvatarView().width)
        avatar.loadAvatar(picture.path, 120)
        // Decoding is asynchronous, so the test waits for the drawable.
        idleUntil { avatar.getAvatarView().drawable != null }
        assertTrue(avatar.getAvatarView().drawable != null)

        // The avatar has exactly one CompatSVGAImageView child, the animated headgear.
        val animated = (0 until avatar.childCount).map { avatar.getChildAt(it) }.filterIsInstance<CompatSVGAImageView>().single()
        avatar.loadHeadgear("bubble_download.svga", 120)
        idleUntil { animated.isAnimating }
        assertEquals(View.VISIBLE, animated.visibility)
        // An SVGA headgear shows the animated view and hides the static one.
        assertEquals(View.GONE, avatar.getHeadgearView()!!.visibility)
        // a static headgear after it: coming back on screen does not restart the animated one
        avatar.loadHeadgear("http://127.0.0.1/frame.png")
        activity.container.removeView(avatar)
        activity.container.addView(avatar, FrameLayout.LayoutParams(120, 120))
        idle()
        assertFalse(animated.isAnimating)
        avatar.loadHeadgear(null, 120)
        assertFalse(animated.isAnimating)
        assertEquals(View.VISIBLE, avatar.getHeadgearView()!!.visibility)
        // A null headgear shows the static view with the empty-headgear drawable.
        assertEquals(R.drawable.icon_head_wear_empty, shadowOf(avatar.getHeadgearView()!!.drawable).createdFromResId)

        // wrapping its content in a narrower parent, it keeps to the parent and the picture to its share
        val narrow = FrameLayout(activity)
        activity.container.addView(narrow, FrameLayout.LayoutParams(40, 40))
        val small = AvatarView(activity)
        narrow.addView(small, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        idle()
        // WRAP_CONTENT is capped by the 40 px parent, and the picture gets 40 / 1.2 = 33.3,
        // truncated to 33.
        assertEquals(40 to 33, small.width to small.getAvatarView().width)
    }

    @Test
    fun titleBarMarqueeAndIndicators() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        // as layouts declare it (built from code, without attributes, it has no title id to skip)
        val titleBar = CommonTitleBar(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.titleHeight, "48dp").build())
        activity.container.addView(titleBar, FrameLayout.LayoutParams(-1, 120))
        // setTitle returns the bar, so changeTitle chains; changeTitle(true) switches the bar's
        // first child to RTL.
        titleBar.setTitle("Friends").changeTitle(true)
        val child = titleBar.getChildAt(0) as ViewGroup
        assertEquals("Friends", (0 until child.childCount).map { child.getChildAt(it) }
            .filterIsInstance<TextView>().first().text)
        assertEquals(View.LAYOUT_DIRECTION_RTL, child.layoutDirection)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // a tap, not a repeat of another test's on the throttle's static clock
        tap((0 until child.childCount).map { child.getChildAt(it) }.filterIsInstance<TextView>()[1])
        assertTrue(activity.isFinishing)

        val other = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val marquee = MarqueeTextView(other)
        other.container.addView(marquee, FrameLayout.LayoutParams(300, 60))
        marquee.text = "A room name that is longer than its view"
        idle()
        val start = marquee.translationX
        marquee.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)))
        // A single draw changes translationX, so the scroll position moves as the view is drawn.
        assertNotEquals(start, marquee.translationX)

        val pager = ViewPager2(other)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 3
        }
        other.container.addView(pager, FrameLayout.LayoutParams(-1, -1))
        val indicator = ViewPagerIndicator(other)
        // refresh(3) makes one child per page, and bind makes the selection follow the pager's
        // current item.
        indicator.refresh(3)
        indicator.bind(pager)
        pager.setCurrentItem(2, false)
        idle()
        // Only the child for page 2 is selected after jumping there without a smooth scroll.
        assertEquals(listOf(false, false, true), (0 until 3).map { indicator.getChildAt(it).isSelected })
    }
}
