/*
 * Shows the signed-in user's own room card above a ViewPager2 that holds a single recent-rooms
 * list page. After the view exists, initEvent wires the pager, tabs, click handling and view-model
 * observers. It also registers the fragment with EventBus, RoomNotificationCenter and
 * LanguageNotification under TAG, and onDestroyView removes those registrations. onStart,
 * refreshData and RefreshRoomListEvent all request the profile room, and every successful result
 * comes back through the userRoom or createUserRoom observer into refreshMyRoomInfo. The last
 * selected page index is kept in saved state and in KVDelegate.
 */
package com.biz.roomlogic.roomlist

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.biz.accountapi.LoginRouter
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageController
import com.biz.language.LanguageNotification
import com.biz.language.LanguageObserve
import com.biz.netlib.util.Success
import com.biz.roomapi.RoomObserver
import com.biz.roomapi.event.CheckRoomListEvent
import com.biz.roomapi.router.RoomRouter
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.event.RefreshRoomListEvent
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.utils.kv.KVDelegate
import com.biz.utils.module_log.LogUtils
import com.biz.widget.mvvm.BaseVMFragment
import com.biz.widget.svga.CompatSVGAImageView
import com.google.android.material.tabs.TitlePagerAdapter
import com.google.android.material.tabs.ViewPageTabLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RoomMyListFragment : BaseVMFragment<RoomListViewModel>(), RoomObserver,
    LanguageObserve {
    private lateinit var adapter: Adapter
    private var tabLayout: ViewPageTabLayout? = null
    /**
     * Stays null until a successful view-model result arrives; while it is null or empty, tapping
     * the card starts room creation instead of opening a room.
     */
    private var roomId: String? = null
    /**
     * Set to false after a userRoom result and true after a createUserRoom result, then passed to
     * the room screen as "newcreateroom".
     */
    private var isNewCreatedRoom: Boolean = true
    private var lastIndex: Int = 0
    companion object {
        private const val LAST_MY_ROOM_INDEX = "last_my_room_index"
        private const val KEY_LAST_MY_PAGE = "key_last_my_page"
        @JvmStatic
        fun newInstance(args: Bundle?): RoomMyListFragment {
            return RoomMyListFragment().apply {
                args?.run { arguments = this }
            }
        }
    }

    /**
     * The single page is always built with "position" set to 1, whatever pager position is
     * requested.
     */
    inner class Adapter(fragment: Fragment) : TitlePagerAdapter(fragment) {
        override fun createFragment(position: Int): Fragment {
            val bundle = Bundle()
            bundle.putInt("position", 1)
            return RoomListFragment.newInstance(bundle)
        }

        override fun getPagerTitle(position: Int): CharSequence {
            return LanguageController.getInstance().getString(R.string.room_list_menu_recently)
        }

        override fun getItemCount(): Int = 1
    }

    override fun getLayoutId(): Int {
        return R.layout.room_fragment_my_room_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When saved state exists, its stored index is used, defaulting to 0; only on a fresh
        // creation is the index persisted in KVDelegate read. This runs before super.onCreate.
        lastIndex = savedInstanceState?.getInt(LAST_MY_ROOM_INDEX, 0)
            ?: KVDelegate.getInstance().getInt(KEY_LAST_MY_PAGE, 0)
        super.onCreate(savedInstanceState)
    }

    override fun initEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // TAG is the key for both observer registrations, and onDestroyView removes them with the
        // same key, so it must be set before either addObserver call.
        TAG = "RoomMyListFragment"
        RoomNotificationCenter.instances.addObserver(TAG, this)
        LanguageNotification.addObserve(TAG, this)

        adapter = Adapter(this)
        requireView().findViewById<ViewPager2>(R.id.pager).adapter = adapter
        // Each page change updates lastIndex, sends a statistic chosen by position, and persists
        // the index so a fresh creation can read it back.
        requireView().findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                lastIndex = position
                val code: String
                if (position == 0) {
                    code = "7-3"
                } else {
                    code = "7-4"
                }
                StatisticsUtils.with(code).send()
                KVDelegate.getInstance().save(KEY_LAST_MY_PAGE, position)
            }
        })

        tabLayout = findViewById<ViewPageTabLayout>(R.id.tab_layout)
        tabLayout?.setEnableScale(true)
        tabLayout?.setTabMode(0)
        // Tab setup failures are logged rather than thrown, so the rest of initEvent still runs.
        try {
            tabLayout?.setupWithViewPager(requireView().findViewById<ViewPager2>(R.id.pager))
            requireView().findViewById<ViewPager2>(R.id.pager)?.setCurrentItem(0, false)
        } catch (throwable: Throwable) {
            LogUtils.e(throwable)
        }

        requireView().findViewById<CompatSVGAImageView>(R.id.lottie)?.startSVGAAnim("roomPlay.svga", -1)

        // Only Success results update the card; loading and failure states are ignored.
        viewModel?.userRoom?.observe(this) {
            if (it is Success) {
                refreshMyRoomInfo(it.value)
                isNewCreatedRoom = false
            }
        }

        viewModel?.createUserRoom?.observe(this){
            if (it is Success) {
                refreshMyRoomInfo(it.value)
                isNewCreatedRoom = true
            }
        }

        requireView().findViewById<View>(R.id.topBg).setOnClickListener {
            // Taps rejected by ClickValidUtil return early, before the statistic is sent.
            if (!ClickValidUtil.clickValiShortest()) {
                return@setOnClickListener
            }
            StatisticsUtils.with("7-7").send()
            // An empty or null roomId routes to room creation with newcreateroom true; otherwise
            // the room opens with source "2" and the current isNewCreatedRoom flag.
            if (TextUtils.isEmpty(roomId)) {
                val bundle = Bundle()
                bundle.putBoolean("newcreateroom", true)
                RoomRouter.gotoRoomNewInfo(bundle)
            } else {
                val bundle = Bundle()
                bundle.putString("room_id", roomId!!)
                bundle.putString("source", "2")
                bundle.putBoolean("newcreateroom", isNewCreatedRoom)
                RoomRouter.gotoRoom(bundle)
            }
        }

        requireView().findViewById<ViewPager2>(R.id.pager).offscreenPageLimit = 2
        changeLanguage()
    }


    /**
     * Each field of the card falls back to account data when the entity leaves it empty. For
     * example, a null entity gives the login avatar, the nickname and a count of "0".
     */
    private fun refreshMyRoomInfo(data: RoomItemEntity?) {
        // Without a room id the user's own id is used as the room id
        roomId = data?.roomId ?: "R-${LoginRouter.getUserId()}"
        // The avatar is loaded at 50 dp converted to pixels, with icon_def_bg_grad as the
        // placeholder image.
        if (TextUtils.isEmpty(data?.photo)) {
            ImageLoaderUtil.loadImage(LoginRouter.getUserAvatar(), 0,requireView().findViewById<ImageView>(R.id.roomPic), UIUtils.getPixels(50f),
                true, R.drawable.icon_def_bg_grad)
        } else {
            ImageLoaderUtil.loadImage(data?.photo, 0,requireView().findViewById<ImageView>(R.id.roomPic), UIUtils.getPixels(50f),
                true, R.drawable.icon_def_bg_grad)
        }

        if (TextUtils.isEmpty(data?.roomName)) {
            requireView().findViewById<TextView>(R.id.roomName).text = LoginRouter.getNickName()
        } else {
            requireView().findViewById<TextView>(R.id.roomName).text = data?.roomName
        }
        // A null entity or a null user count shows "0".
        requireView().findViewById<TextView>(R.id.userCount).text = (data?.roomUserNum?.toString() ?: "0")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the pager's live item and falls back to lastIndex when the view or pager is gone.
        outState.putInt(LAST_MY_ROOM_INDEX, view?.findViewById<ViewPager2>(R.id.pager)?.currentItem ?: lastIndex)
    }

    override fun initData() {

    }

    override fun refreshData() {
        // The query's result is delivered asynchronously through the observers set up in
        // initEvent.
        viewModel.queryProfileRoom()
    }

    override fun onStart() {
        super.onStart()
        viewModel.queryProfileRoom()
    }

    @Subscribe
    fun onEvent(event: RefreshRoomListEvent) {
        viewModel.queryProfileRoom()
    }

    @Subscribe
    fun onEvent(event: CheckRoomListEvent) {
        // Jumps to the page index carried by the event, without animation.
        requireView().findViewById<ViewPager2>(R.id.pager).setCurrentItem(event.position, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animation is stopped before the observers and EventBus are unregistered.
        requireView().findViewById<CompatSVGAImageView>(R.id.lottie).stopAnimCompletely()
        RoomNotificationCenter.instances.removeObserver(TAG)
        LanguageNotification.removeObserve(TAG)
        EventBus.getDefault().unregister(this)
    }

    /**
     * The name and photo changes expect a String as their first argument, and a notice change does
     * nothing here.
     */
    override fun roomObserver(key: Int, vararg objects: Any?) {
        if (key == RoomObserver.CHANGE_ROOM_NAME) {
            requireView().findViewById<TextView>(R.id.roomName).text = objects[0] as String
        } else if (key == RoomObserver.CHANGE_ROOM_NOTICE) {

        } else if (key == RoomObserver.CHANGE_ROOM_PHOTO) {
            // Unlike refreshMyRoomInfo, this load uses 10 dp and no placeholder image.
            ImageLoaderUtil.loadImage(objects[0] as String, 0,requireView().findViewById<ImageView>(R.id.roomPic), UIUtils.getPixels(10f),
                false, 0)
        }
    }

    override fun languageObserver(id: Int, vararg objects: Any?) {
        // On a language change, the my-room title is reloaded from LanguageController before
        // changeLanguage runs.
        if (id == LanguageNotification.MSG_CHANGE_LANGUAGE) {
            requireView().findViewById<TextView>(R.id.myRoom).text = LanguageController.getInstance().getString(R.string.room_list_my_room_title)
            changeLanguage()
        }
    }

    private fun changeLanguage() {

    }
}
