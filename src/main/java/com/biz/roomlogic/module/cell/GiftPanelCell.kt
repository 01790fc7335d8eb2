/*
 * Opens the gift panel through GiftPanelProxy and keeps the panel's balance display up to date.
 * onAttach builds the proxy around the view's activity and routes balance errors to a room
 * notification. It also registers the cell with RoomNotificationCenter under cellName and with
 * EventBus; onDetach reverses each of these steps and drops the proxy. A SHOW_GIFT_PANEL
 * notification picks the receivers: one user's seat when the first argument is a RoomUserProfile,
 * otherwise every seat entry in the room. Key presses close an open panel before anything else
 * sees them.
 */
package com.biz.roomlogic.module.cell

import android.text.TextUtils
import android.view.KeyEvent

import androidx.activity.ComponentActivity

import com.biz.payclient.data.api.bean.UserBalance
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomSeatInfo
import com.biz.roomlogic.entity.RoomUserProfile
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.gift.GiftPanelView
import com.biz.roomlogic.module.view.gift.panel.GiftPanelProxy
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.module_log.LogUtils

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 打开礼物面板
 */
class GiftPanelCell : RoomCell<GiftPanelView>(), RoomObserver {
    /**
     * Null before onAttach and after onDetach, and every use checks for that.
     */
    private var giftPanelProxy: GiftPanelProxy? = null

    override fun getLayoutId(): Int {
        return R.layout.room_layout_gift_panel
    }

    override fun onAttach() {
        super.onAttach()
        mView?.let {
            // The cast requires the view's context to be a ComponentActivity, otherwise it throws
            // ClassCastException.
            giftPanelProxy = GiftPanelProxy(it.context as ComponentActivity, it)
        }

        // Only set when the proxy exists. A balance error from the proxy becomes a
        // SHOW_GIFT_ERROR_DIALOG notification.
        giftPanelProxy?.onBalanceError = object : Function0<Unit> {
            override fun invoke() {
                RoomNotificationCenter
                    .getInstances()
                    .sendNotification(RoomObserver.SHOW_GIFT_ERROR_DIALOG)
            }
        }

        RoomNotificationCenter.getInstances().addObserver(cellName, this)
        // EventBus throws if the same subscriber registers twice, so repeated onAttach calls check
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        RoomNotificationCenter.getInstances().removeObserver(cellName)
        giftPanelProxy?.onDestroy()
        giftPanelProxy = null
        EventBus.getDefault().unregister(this)
    }

    override fun dispatchKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Any key code is consumed while the panel is visible, and the press only closes the
        // panel.
        if (giftPanelProxy?.isGiftPanelVisible() == true) {
            giftPanelProxy?.dismissGiftPanel()
            return true
        }
        return super.dispatchKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(userBalance: UserBalance) {
        try {
            if (userBalance.params != null) {
                // currencyType "0" shows balance and "3" shows diamondsBalance, each turned into
                // text, so 120 becomes "120". Null params or any other type leave the view
                // unchanged, and exceptions are only logged.
                if (TextUtils.equals(userBalance.params!!["currencyType"], "0")) {
                    mView?.updateBalance("" + userBalance.balance)
                } else if (TextUtils.equals(userBalance.params!!["currencyType"], "3")) {
                    mView?.updateBalance("" + userBalance.diamondsBalance)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    override fun handleEvent(event: Any) {

    }

    override fun roomObserver(id: Int, vararg arg: Any?) {
        when (id) {
            RoomObserver.SHOW_GIFT_PANEL -> {
                // Nothing happens unless the proxy exists and the user is in a room.
                if (giftPanelProxy != null && RoomInfoHelper.getInstance().inRoom()
                ) {
                    val userSeatList: MutableList<Any> = ArrayList()
                    if (arg.isNotEmpty() && arg[0] is RoomUserProfile) {
                        val userInfo: RoomUserProfile = arg[0] as RoomUserProfile
                        // If the user has no seat, getUserSeat yields null and roomObserver
                        // returns without showing the panel.
                        userSeatList.add(
                            RoomInfoHelper.getInstance()
                                ?.getUserSeat(userInfo.uid) ?: return
                        )
                    } else {
                        // When there is no room info or no seat list, userSeatList stays empty and
                        // the panel still opens with no receivers.
                        if (RoomInfoHelper.getInstance()
                                .roomInfo != null && RoomInfoHelper.getInstance()
                                .roomInfo!!.seatPlayerInfoDTOList != null
                        ) {
                            userSeatList.addAll(
                                RoomInfoHelper.getInstance()
                                    .roomInfo!!.seatPlayerInfoDTOList
                            )
                        }
                    }
                    // filterIsInstance keeps only RoomSeatInfo elements, so any other objects in
                    // the list are dropped before the receiver list is built.
                    giftPanelProxy!!.showGiftPanel(
                        giftPanelProxy!!.getGiftReceiverList(userSeatList.filterIsInstance<RoomSeatInfo>()),
                        RoomInfoHelper.getInstance().roomId
                    )
                }
            }
            else -> {}
        }
    }
}
