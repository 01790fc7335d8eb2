/*
 * Shows either the recently visited or the followed room list, chosen by the "position" argument.
 * That position sets the request type, empty text, empty type and roomPosition. Results arrive
 * through the view model's roomList LiveData. The fragment subscribes to EventBus in initEvent so
 * ChangeLanguageEvent can update texts and reload. It unsubscribes in onDestroyView because the
 * handler touches views. Each pull-to-refresh posts RefreshRoomListEvent before requesting, with
 * no time throttle.
 */
package com.biz.roomlogic.roomlist

import android.os.Bundle

import androidx.lifecycle.Observer

import com.biz.language.LanguageController
import com.biz.netlib.util.Success
import com.biz.roomlogic.R
import com.biz.roomlogic.event.ChangeLanguageEvent
import com.biz.roomlogic.event.RefreshRoomListEvent
import com.biz.widget.mvvm.BaseVMFragment

import kotlinx.android.synthetic.main.room_fragment_room_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoomListFragment : BaseVMFragment<RoomListViewModel>() {

    companion object {

        @JvmStatic
        fun newInstance(args: Bundle?): RoomListFragment {
            val fragment = RoomListFragment()
            if (args != null) {
                fragment.arguments = args
            }
            return fragment
        }
    }

    /**
     * Filled from arguments in initData; 0 selects the recently texts, and any other value selects
     * the follow texts.
     */
    var position: Int = 0
    override fun getLayoutId(): Int = R.layout.room_fragment_room_list

    override fun initData() {
        this.position = arguments?.getInt("position") ?: 0
    }


    override fun initEvent() {
        // initEvent runs again for each new view, and EventBus rejects a second register of the
        // same subscriber, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        viewModel?.roomList?.observe(
            this,
            Observer {

                // Success hands the whole value to the view; any other state stops the indicator
                // and shows the error view.
                if (it is Success) {
                    roomList.refreshComplete()
                    this.roomList.refreshData(it.value)
                } else {
                    roomList.refreshComplete()
                    this.roomList.showErrorView()
                }

            }
        )

        this.roomList.refreshListener = { isSlidingUper: Boolean ->
            val params = hashMapOf<String, String>()
            setParams(params)
            EventBus.getDefault().post(RefreshRoomListEvent())
            viewModel?.getRoomList(params, isSlidingUper, true)
        }

        // Load-more posts no event and passes false for both flags.
        roomList.loadMoerListener = {
            val params = hashMapOf<String, String>()
            setParams(params)
            viewModel?.getRoomList(params, false, false)
        }

        // Position 0 gives roomPosition 1 with the recently texts; every other position gives
        // roomPosition 2 with the follow texts.
        if (position == 0) {
            this.roomList.setEmptyText(LanguageController.getInstance().getString(R.string.room_list_empty_recently))
            this.roomList.setEmptyType("recently")
            roomList.roomPosition = 1//recently
        } else {
            this.roomList.roomPosition = 2//follow
            this.roomList.setEmptyText(LanguageController.getInstance().getString(R.string.room_list_empty_following))
            this.roomList.setEmptyType("follow")
        }

        this.roomList.setRefreshText(LanguageController.getInstance().getString(R.string.room_list_updating))
    }

    override fun refreshData() {
        val params = hashMapOf<String, String>()
        setParams(params)
        roomList.refresh()
        viewModel.getRoomList(params, true, true)
    }

    private fun setParams(params: MutableMap<String, String>) {
        // Position 1 sends type "3" and every other value sends "2", e.g. 0 → "2" for recently, 1
        // → "3" for follow.
        params["type"] = if (position == 1) "3" else "2"
    }

    override fun onDestroyView() {
        // The handler touches roomList views, so the subscription ends with the view;
        // initEvent() registers again when a new view is built.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler changes view texts; the empty text again
     * follows the position 0 check used in initEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangeLanguageEvent) {
        this.roomList.setRefreshText(LanguageController.getInstance().getString(R.string.room_list_updating))
        this.roomList.refreshText()
        if (position == 0) {
            this.roomList.setEmptyText(LanguageController.getInstance().getString(R.string.room_list_empty_recently))
        } else {
            this.roomList.setEmptyText(LanguageController.getInstance().getString(R.string.room_list_empty_following))
        }
        // Restarts the list's refresh state and requests a fresh first page with both flags true.
        refreshData()
    }
}
