/*
 * Shows the hot room list and reloads it through the view model, always with request type "1".
 * Pull-to-refresh, load-more, refreshData and a language change all call getHotList, and the
 * hotRoomList LiveData feeds results back into room_list. Each result also sends statistics event
 * "7-5" with result "1" or "0". Only pull-to-refresh is throttled: it is limited to once per ten
 * seconds through lastRefreshTime. The fragment registers as a language observer in initEvent and
 * removes itself in onDestroyView.
 */
package com.biz.roomlogic.roomlist

import android.os.Bundle
import android.os.SystemClock

import com.biz.language.LanguageController
import com.biz.language.LanguageNotification
import com.biz.language.LanguageObserve
import com.biz.netlib.util.Success
import com.biz.roomlogic.R
import com.biz.statistic.StatisticsUtils
import com.biz.widget.mvvm.BaseVMFragment

import kotlinx.android.synthetic.main.fragment_room_hot_list.*

class RoomHotListFragment : BaseVMFragment<RoomListViewModel>(), LanguageObserve {

    // Uptime in milliseconds of the last pull-to-refresh that reached the view model; only the
    // refresh listener writes it.
    private var lastRefreshTime: Long = 0L
    var position: Int = 0


    companion object {

        @JvmStatic
        fun newInstance(args: Bundle?): RoomHotListFragment {
            val fragment = RoomHotListFragment()
            if (args != null) {
                fragment.arguments = args
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_hot_list
    }

    override fun initData() {
        // No arguments, or no "position" key, leaves position at 0.
        this.position = arguments?.getInt("position") ?: 0
    }

    override fun initEvent() {
        LanguageNotification.addObserve(TAG, this)
        viewModel?.hotRoomList?.observe(this, { it ->
            if (it is Success) {
                room_list.refreshComplete()
                room_list.refreshData(it.value?.roomList)
                StatisticsUtils.with("7-5").addEventInfo("result", "1").send()
            } else {
                StatisticsUtils.with("7-5").addEventInfo("result", "0").send()
                room_list.refreshComplete()
            }
        })

        room_list.refreshListener = setRefreshListener@{ isSlidingUper: Boolean ->
            if (checkTime()) {
                room_list.refreshComplete()
                return@setRefreshListener
            }
            lastRefreshTime = SystemClock.uptimeMillis()
            val params = hashMapOf<String, String>()
            setParams(params)
            viewModel?.getHotList(params, isSlidingUper, true)
        }
        // Load-more is never throttled and passes false for both flags, where refresh passes the
        // pull direction and true.
        room_list.loadMoerListener = {
            val params = hashMapOf<String, String>()
            setParams(params)
            viewModel?.getHotList(params, false, false)
        }


        // The hot list uses roomPosition 0; RoomListFragment uses 1 and 2.
        room_list.roomPosition = 0
        room_list.setRefreshText(LanguageController.getInstance().getString(R.string.room_refresh_list))
        room_list.setEmptyText(LanguageController.getInstance().getString(R.string.room_list_empty_hot))
        room_list.setEmptyType("hot")

    }

    override fun refreshData() {
        val params = hashMapOf<String, String>()
        setParams(params)

        // Skips the ten-second check and leaves lastRefreshTime unchanged.
        room_list.refresh()
        viewModel.getHotList(params, true, true)
    }

    override fun onResume() {
        super.onResume()
        room_list.onResume()
    }

    override fun onPause() {
        super.onPause()
        room_list.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LanguageNotification.removeObserve(TAG)
    }

    private fun setParams(params: MutableMap<String, String>) {
        params["type"] = "1"
    }

    private fun checkTime(): Boolean {
        return SystemClock.uptimeMillis() - lastRefreshTime < 10 * 1000L //10秒
    }

    override fun languageObserver(msgID: Int, vararg args: Any?) {
        if (msgID == LanguageNotification.MSG_CHANGE_LANGUAGE) {
            val params = hashMapOf<String, String>()
            setParams(params)
            // Reloads without consulting the throttle, then re-applies the localized refresh and
            // empty texts.
            viewModel.getHotList(params, true, true)

            room_list.refreshText()
            room_list.setRefreshText(LanguageController.getInstance().getString(R.string.room_refresh_list))
            room_list.setEmptyText(LanguageController.getInstance().getString(R.string.room_list_empty_hot))

        }
    }

}
