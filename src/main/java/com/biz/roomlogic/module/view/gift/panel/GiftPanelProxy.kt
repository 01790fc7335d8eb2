/*
 * Connects a gift panel view to a view model shared across the activity. Construction wires the
 * panel's send callback, registers for lifecycle events and preloads the gift list. showGiftPanel
 * loads the panel data behind a loading dialog and stores the room id. Sends and combo endings
 * need that room id, so sending does nothing until the panel has been shown. After each send or
 * combo ending, the returned balance is shown in the panel and posted on EventBus as a UserBalance
 * with currencyType "0".
 */
package com.biz.roomlogic.module.view.gift.panel

import android.text.TextUtils
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.biz.accountapi.LoginRouter
import com.biz.netlib.exception.HttpBaseException
import com.biz.netlib.util.handle
import com.biz.payclient.data.api.bean.UserBalance
import com.biz.roomlogic.entity.RoomSeatInfo
import com.biz.roomlogic.entity.RoomUserProfile
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.gift.GiftPanelView
import com.biz.roomlogic.module.view.gift.bean.Gift
import com.biz.roomlogic.module.view.gift.bean.User
import com.biz.statistic.StatisticsUtils
import com.biz.utils.module_log.LogUtils
import com.biz.widget.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class GiftPanelProxy(
    private val activity: ComponentActivity,
    @Suppress("MemberVisibilityCanBePrivate") internal val panelView: GiftPanelView
) : LifecycleObserver {

    companion object {
        const val TAG = "GiftPanelProxy"

        /**
         * Milliseconds startComboDelay waits before ending a combo.
         */
        const val COMBO_DELAY = 3000L

        /**
         * 用户余额不足
         */
        const val HTTP_ERROR_BALANCE_0 = 2002008

    }

    /**
     * Set by the host; sendGift calls it only when the server answers with HTTP_ERROR_BALANCE_0.
     */
    var onBalanceError: (() -> Unit)? = null

    /**
     * Resolved lazily and scoped to the activity, so other code using the same activity gets this
     * same instance.
     */
    private val viewModel: GiftPanelViewModel by activity.viewModels()

    private val loading = LoadingDialog(activity)

    /**
     * Written by showGiftPanel; while it is still null, sendGift and the combo ending return early
     * without calling the server.
     */
    internal var roomId: String? = null

    // 充值面板显示来源
    private var showChargePanelSource: String = "balance_click"

    // 充值面板关闭后是否直接展示礼物面板
    private var shouldShowGiftPanelAfterCharge = false

    init {
        // Every send from the panel goes through sendGift below.
        panelView.onGiftSendClick = { receiver, gift, productNum ->
            sendGift(receiver, gift, productNum)
        }
        activity.lifecycle.addObserver(this)
        preLoad()
    }

    /**
     * Failures are only logged here; showGiftPanel loads the data again and reports its own errors
     * to the user.
     */
    private fun preLoad() = viewModel.viewModelScope.launch(Dispatchers.Main) {
        try {
            viewModel.preloadGiftList()
        } catch (e: Exception) {//展示礼物面板时再处理异常
            LogUtils.w(e.toString())
        }
    }

    fun showGiftPanel(userList: List<User>, roomId: String?) =
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            // A null room id is stored as "" rather than null, so later sends are not skipped.
            this@GiftPanelProxy.roomId = roomId ?: ""
            try {
                loading.show()
                val data = viewModel.launchGiftPanelData(userList)
                panelView.showGiftPanel(data)
                EventBus.getDefault().post(data.balance)
            } catch (e: Exception) {
                e.handle()
                LogUtils.w(e.toString())
            } finally {
                // Runs on success and on failure, so the dialog never stays open.
                loading.dismiss()
            }
        }

    fun dismissGiftPanel() {
        panelView.dismiss()
    }

    fun isGiftPanelVisible(): Boolean {
        // This cast requires the panel to be an Android View; any other implementation throws
        // ClassCastException.
        return (panelView as View).visibility == View.VISIBLE
    }

    private fun sendGift(
        receiver: User,
        gift: Gift,
        productNum: Int
    ) = viewModel.viewModelScope.launch {
        val toUserId = receiver.uid
        // A gift with no productId is dropped silently.
        val productId = gift.productId ?: return@launch
        try {
            val roomId = roomId ?: return@launch
            val result = viewModel.sendGift(toUserId, productId, roomId, productNum)
            val balance = result.balance
            // A null balance is shown as "0" and posted as 0.
            panelView.updateBalance(balance?.toString() ?: "0")

            val userBalance = UserBalance(balance ?: 0)
            val extraParam = HashMap<String, String>()
            extraParam["currencyType"] = "0"
            userBalance.params = extraParam
            EventBus.getDefault().post(userBalance)

            panelView.dismiss()

            // Reported only after a successful send; if the gift has no price, the event is not
            // sent.
            StatisticsUtils.with("8-6")
                .addEventInfo(
                    "room_id",
                    this@GiftPanelProxy.roomId!!,
                    "to_id",
                    toUserId,
                    "gift_bid",
                    productId,
                    "gift_price",
                    gift.price ?: return@launch
                )
                .send()
        } catch (e: Exception) {
            // On a balance error the host callback runs first. handle then gets false, and every
            // other error gets true.
            if (e is HttpBaseException && e.errorCode == HTTP_ERROR_BALANCE_0) {
                onBalanceError?.invoke()
            }
            e.handle(!(e is HttpBaseException && e.errorCode == HTTP_ERROR_BALANCE_0))
            LogUtils.w(e.toString())
        }
    }

    /**
     * Waits COMBO_DELAY, ends the combo on the server, then syncs the balance the same way
     * sendGift does.
     */
    private suspend fun startComboDelay(
        receiverUid: String,
        giftId: String
    ) =
        viewModel.viewModelScope.launch {
            LogUtils.i("开始连送计时")
            delay(COMBO_DELAY)
            try {
                val roomId = roomId ?: return@launch
                val result = viewModel.endCombo(receiverUid, giftId, roomId)
                val balance = result.balance
                panelView.updateBalance(balance?.toString() ?: "0")

                val userBalance = UserBalance(balance ?: 0)
                val extraParam = HashMap<String, String>()
                extraParam["currencyType"] = "0"
                userBalance.params = extraParam
                EventBus.getDefault().post(userBalance)
            } catch (e: Exception) {
                e.handle()
                LogUtils.w(e.toString())
            }
        }

    /**
     * Records that the charge panel was opened from a balance error, and that the gift panel
     * should reopen after charging.
     */
    private fun onBalanceError() {
        showChargePanelSource = "balance_error"
        shouldShowGiftPanelAfterCharge = true
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
    }


    /**
     * init registers this observer, so the owner must call this to unregister it.
     */
    fun onDestroy() {
        activity.lifecycle.removeObserver(this)
    }

    /**
     * Skips null seats, empty uids, the logged-in user and seats with no cached user info. For
     * example, seats [self, A, empty, B without info] give [A].
     */
    fun getGiftReceiverList(seatList: List<RoomSeatInfo>?): List<User> {
        val list = mutableListOf<User>()

        if (null == seatList || seatList.isEmpty()) return list

        seatList.forEach { seat ->
            if (null != seat) {
                if (!seat.uid.isNullOrEmpty()) {
                    if (!TextUtils.equals(seat.uid, LoginRouter.getUserId())) {
                        val roomUserInfo =
                            RoomInfoHelper.getInstance().getRoomUserInfo(seat.uid) ?: return@forEach
                        list.add(
                            User(
                                seat.uid,
                                roomUserInfo.nickName,
                                age = null, avatar = roomUserInfo.photo,
                                gender = roomUserInfo.gender,
                                seatId = seat.seatId
                            )
                        )
                    }
                }
            }
        }

        return list
    }

    /**
     * Returns one receiver with seatId -1 because the profile is not tied to a seat; null gives an
     * empty list.
     */
    fun getGiftReceiverList(userInfo: RoomUserProfile?): List<User> {
        val list = mutableListOf<User>()

        if (null == userInfo) return list

        list.add(
            User(
                userInfo.uid,
                userInfo.nickName,
                age = null, avatar = userInfo.photo,
                gender = userInfo.gender,
                seatId = -1
            )
        )

        return list
    }
}
