/*
 * Shows two swipeable room lists, a hot list on page 0 and the user's own list on page 1, under a
 * tab strip, and remembers which page was last shown. The starting page is read in onCreate, and
 * every later selection is written back by the page-change callback to both lastIndex and the
 * key-value store. initEvent builds the adapter, tabs and click handlers. initData subscribes to
 * EventBus, and onDestroyView undoes that subscription and the language observer. EventBus events
 * and language changes move the pager or refresh it.
 */
package com.biz.roomlogic.roomlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.biz.language.LanguageNotification
import com.biz.language.LanguageObserve
import com.biz.roomapi.event.CheckRoomListEvent
import com.biz.roomapi.path.RoomPath
import com.biz.roomlogic.R
import com.biz.roomlogic.event.ChangeLanguageEvent
import com.biz.roomlogic.event.SwitchRoomTagEvent
import com.biz.roomlogic.search.SearchActivity
import com.biz.skinlib.SkinKit
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.kv.KVDelegate
import com.biz.utils.module_log.LogUtils
import com.biz.utils.module_thread.task.ThreadPool
import com.biz.widget.mvvm.BaseVMFragment
import com.google.android.material.tabs.TitlePagerAdapter
import com.google.android.material.tabs.ViewPageTabLayout
import kotlinx.android.synthetic.main.fragment_room_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = RoomPath.LIST_ROOM)
class RoomPagerFragment : BaseVMFragment<RoomListViewModel>(), LanguageObserve {
    private var lastIndex = 0
    private var tabLayout: ViewPageTabLayout? = null
    private var adapter: TabsAdapter? = null
    private var rank: ImageView? = null
    private val currentTab = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        // A saved bundle wins, so recreation restores the exact page. On a first creation the
        // bundle is null and the persisted page is used, defaulting to 0 when nothing was stored.
        lastIndex = savedInstanceState?.getInt(LAST_ROOM_INDEX, 0)
            ?: KVDelegate.getInstance().getInt(KEY_LAST_ROOM_PAGE, 0)
        super.onCreate(savedInstanceState)
    }

    override fun refreshData() {
        try {
            // Jumps without animation to the remembered page; any failure is only logged.
            room_pager.setCurrentItem(lastIndex, false)
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
    }

    override fun initEvent() {
        // The adapter is kept in a field so languageObserver can refresh it and onDestroyView can
        // tell whether the page callback was registered.
        adapter = TabsAdapter(mContext, childFragmentManager, room_pager).also {
            this.room_pager.adapter =it
        }
        LanguageNotification.addObserve(TAG, this)
        // With only two pages, a limit of 2 keeps both list fragments alive while either is shown.
        room_pager.offscreenPageLimit = 2
        rank = findViewById<ImageView>(R.id.rank)
        rank?.setOnClickListener {
            ARouter.getInstance().build("/main/rank").navigation()
        }
        tabLayout = findViewById<ViewPageTabLayout>(R.id.tab_layout)?.also {
            it.setEnableScale(true)
        }
        tabLayout?.tabMode = 0
        try {
            tabLayout?.setupWithViewPager(room_pager)
            // The tab setup lands on the first page; the remembered page is applied separately by
            // refreshData.
            room_pager?.setCurrentItem(0, false)
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
        // The Arabic skin mirrors the pager so swipe order matches right-to-left reading.
        if (SkinKit.getInstance().isAr) {
            room_pager.layoutDirection = ViewPager2.LAYOUT_DIRECTION_RTL
        } else {
            room_pager.layoutDirection = ViewPager2.LAYOUT_DIRECTION_LTR
        }

        search.setOnClickListener {
            // Ignores taps that come too soon after the previous one, so the search screen is not
            // opened twice.
            if (!ClickValidUtil.clickValidShort()) return@setOnClickListener
            startActivity(Intent(mContext, SearchActivity::class.java))
            StatisticsUtils.with("7-8").send()
        }

        room_pager.registerOnPageChangeCallback(onPageChangeCallback)
    }

    override fun initData() {
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId() = R.layout.fragment_room_page
    override fun onDestroyView() {
        super.onDestroyView()
        LanguageNotification.removeObserve(TAG)
        // Drops queued runnables tagged with this name so none run against a destroyed view.
        ThreadPool.cancelAllRunnables("RoomListRefreshEvent")
        EventBus.getDefault().unregister(this)
        // The callback is unregistered only when the adapter still exists, which means initEvent
        // ran and registered it.
        if (room_pager != null) {
            if (adapter != null) {
                room_pager.unregisterOnPageChangeCallback(onPageChangeCallback)
                adapter = null
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Prefers the pager's live position and falls back to lastIndex once the view is gone.
        outState.putInt(LAST_ROOM_INDEX, view?.findViewById<ViewPager2>(R.id.room_pager)?.currentItem ?: lastIndex)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 切换房间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SwitchRoomTagEvent) {
        // TextUtils.equals tolerates null. A tag of "hot" selects page 0, and any other tag,
        // including RECENTLY or null, selects page 1.
        if (TextUtils.equals(HOT, event.roomTag)) {
            // 热门房间
            room_pager.setCurrentItem(0)
        } else {
            // 关注房间
            room_pager.setCurrentItem(1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CheckRoomListEvent) {
        // Always shows page 1, the user's own room list.
        room_pager.setCurrentItem(1)
    }

    /**
     * Re-applies layout direction for the new language and tells child lists through
     * ChangeLanguageEvent. It then refreshes the adapter so titles are rebuilt, and jumps to page
     * 1 without animation.
     */
    override fun languageObserver(what: Int, vararg args: Any?) {
        if (what == LanguageNotification.MSG_CHANGE_LANGUAGE) {
            if (SkinKit.getInstance().isAr) {
                room_pager.layoutDirection = ViewPager2.LAYOUT_DIRECTION_RTL
            } else {
                room_pager.layoutDirection = ViewPager2.LAYOUT_DIRECTION_LTR
            }
            EventBus.getDefault().post(ChangeLanguageEvent())
            adapter?.notifyDataSetChanged()
            room_pager.setCurrentItem(1, false)
        }
    }

    /**
     * Selecting page 1 sets lastIndex to 1 and stores 1 under KEY_LAST_ROOM_PAGE, so a later fresh
     * start reopens that page.
     */
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            lastIndex = position
            when (position) {
                0 -> StatisticsUtils.with("7-1").send()
                1 -> StatisticsUtils.with("7-2").send()
            }
            KVDelegate.getInstance().save(KEY_LAST_ROOM_PAGE, position)
        }
    }

    /**
     * Serves exactly two pages. The base constructor casts the host fragment's context to
     * FragmentActivity, so the fragment must be attached to one when the adapter is built.
     */
    inner class TabsAdapter : TitlePagerAdapter {
        constructor(fm: FragmentManager) : super(this@RoomPagerFragment.context as FragmentActivity)

        constructor(context: Context, fm: FragmentManager, pager: ViewPager2) : this(fm) {
            this.context = context
            viewPager = pager
        }
        private var context: Context? = null
        var index = -1
        private var viewPager: ViewPager2? = null

        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {

            val bundle = Bundle()
            // Each child list receives its page index under "position".
            bundle.putInt("position", position)
            // Position 1 builds the user's list; every other position builds the hot list.
            return when (position) {
                1 -> {
                    RoomMyListFragment.newInstance(bundle)
                }
                else -> {
                    RoomHotListFragment.newInstance(bundle)
                }
            }
        }


        override fun getPagerTitle(position: Int): CharSequence {
            // Page 0 gets the hot-rooms title and every other position gets the followed-rooms
            // title, matching createFragment.
            if (position == 0) {
                return "热门"
            } else {
                return "关注"
            }
        }
    }

    companion object {
        /**
         * One key is used for the instance-state bundle and the other for the persistent store.
         * HOT is what onEvent compares room tags against.
         */
        private const val LAST_ROOM_INDEX = "last_room_index"
        private const val KEY_LAST_ROOM_PAGE = "key_last_room_page"
        const val HOT = "hot"
        const val RECENTLY = "recently"
    }
}
