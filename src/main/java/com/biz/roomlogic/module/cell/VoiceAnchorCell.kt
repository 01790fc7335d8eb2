/*
 * Shows the room's seat (mic) list and turns seat taps, seat messages and seat events into list
 * updates, animations and profile or mic dialogs. Events arrive through handleEvent, which either
 * redraws from the seat list held by RoomInfoHelper, updates one seat, or resolves a uid to a seat
 * through RoomInfoHelper.getUserSeat before calling the view. While attached, the cell is
 * registered with GiftPathHelper so gift animations can ask for seat coordinates through
 * getViewPointByUid. Seat lock syncs change the shared seat object in place, so later full
 * refreshes keep the new lock state.
 */
package com.biz.roomlogic.module.cell

import android.graphics.Point
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.accountapi.LoginRouter
import com.biz.chatapi.ImEvent.CustomRoomMsg
import com.biz.chatapi.bean.ChatMessage
import com.biz.language.LanguageController
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomSeatInfo
import com.biz.roomlogic.module.event.CloseSeatAnimEvent
import com.biz.roomlogic.module.event.OperateMicEvent
import com.biz.roomlogic.module.event.PlaySeatVoiceAnimEvent
import com.biz.roomlogic.module.event.ReceiveSeatMsgEvent
import com.biz.roomlogic.module.event.RefreshRoomEvent
import com.biz.roomlogic.module.event.StopSeatVoiceAnimEvent
import com.biz.roomlogic.module.event.UpdateSeatEvent
import com.biz.roomlogic.module.helper.GiftPathHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.AnchorListView
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.skinlib.SkinKit
import com.biz.utils.UIUtils
import com.biz.utils.toast.ToastUtils

/**
 * @Description:麦位Item
 */
class VoiceAnchorCell : RoomCell<AnchorListView>() {

    private fun updateItem(bean: RoomSeatInfo) {
        view?.updateItem(bean)
    }

    /**
     * Registers with GiftPathHelper only while attached; onDetach unbinds it, so gift paths stop
     * asking a detached cell for seat positions.
     */
    override fun onAttach() {
        super.onAttach()
        GiftPathHelper.instance.bindAnchorList(this)
    }

    override fun onDetach() {
        super.onDetach()
        GiftPathHelper.instance.unBindAnchorList()
    }

    /**
     * For a sender, a point is always returned: the current user always gets the fixed self point,
     * and other users fall back to it when the view is gone or has no seat for them. For a
     * receiver, null comes back when the uid has no seat in the view.
     */
    fun getViewPointByUid(uid: String, sender: Boolean = false): Point? {
        return if (sender) {
            if (TextUtils.equals(uid, LoginRouter.getUserId())) {
                getSelfPoint()
            } else {
                view?.getViewPointByUid(uid) ?: getSelfPoint()
            }
        } else {
            view?.getViewPointByUid(uid)
        }
    }

    /**
     * Fixed on-screen point near the bottom of the screen. In the RTL skin, x is -getPixels(30f),
     * just off the left edge. Otherwise, if getPixels(150f) returns 450 on a 1080-wide screen, x
     * is 630.
     */
    private fun getSelfPoint():Point{
        val point = Point()
        if (SkinKit.getInstance().isAr) {
            point.x = 0 - UIUtils.getPixels(30f)
        } else {
            point.x = UIUtils.SCREEN_WIDTH - UIUtils.getPixels(150f)
        }
        point.y = UIUtils.SCREEN_HEIGHT - UIUtils.getPixels(200f)
        return point
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_room_voice_anchor
    }

    fun refreshData() {
        view?.refreshList(RoomInfoHelper.instance.roomInfo?.seatPlayerInfoDTOList)
    }

    override fun handleEvent(event: Any) {
        if (event is ReceiveSeatMsgEvent) {
            onReceive(event.eventId, event.msg)
        } else if (event is CloseSeatAnimEvent) {
            // The close event stops both the finger-game and the SVGA animation of the same user's
            // seat.
            stopFingerAnim(event.uid)
            stopSvgaAnim(event.uid)
        } else if (event is UpdateSeatEvent) {
            updateItem(event.seat)
        } else if (event is StopSeatVoiceAnimEvent) {
            // Voice animation stops by seat id, but playVoiceAnim starts by uid, which is resolved
            // to a seat first.
            stopVoiceAnim(event.seatId)
        } else if (event is PlaySeatVoiceAnimEvent) {
            playVoiceAnim(event.uid)
        } else if (event is RefreshRoomEvent) {
            refreshData()
        } else if (event is OperateMicEvent) {
            operateMic(event.info, event.view)
        }
    }

    private fun playSvgaAnim(msg: ChatMessage) {
        // Messages from users without a seat play nothing, because getUserSeat gives null.
        RoomInfoHelper.instance.getUserSeat(msg.from)?.let {
            view?.playSvgaAnim(msg, it)
        }
    }

    private fun stopSvgaAnim(uid: String?) {
        if (uid == null) return
        RoomInfoHelper.instance.getUserSeat(uid)?.let {
            view?.stopSvgaAnim(it)
        }

    }

    private fun playFingerGame(msg: ChatMessage) {
        RoomInfoHelper.instance.getUserSeat(msg.from)?.let {
            view?.playFingerAnim(msg, it)
        }
    }

    private fun stopFingerAnim(uid: String?) {
        if (uid == null) return
        RoomInfoHelper.instance.getUserSeat(uid)?.let {
            view?.stopFingerAnim(it)
        }

    }

    private fun playVoiceAnim(uid: String) {
        RoomInfoHelper.instance.getUserSeat(uid)?.let {
            view?.playAnim(it)
        }
    }

    private fun stopVoiceAnim(seatId: Int) {
        view?.stopAnim(seatId)
    }

    override fun generateLayoutParams(roomModel: Int): ViewGroup.LayoutParams {
        val params = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        // Places the seat list directly below the view with id room_title, 15 units down.
        params.topToBottom = R.id.room_title
        params.topMargin = UIUtils.getPixels(15f)
        return params
    }

    fun operateMic(bean: RoomSeatInfo, view: View) {
        // The self-seat check runs first, so an owner or manager tapping their own seat gets the
        // plain profile rather than the management one.
        if (TextUtils.equals(LoginRouter.getUserId(), bean.uid)) {
            // 玩家麦位
            RoomNotificationCenter.instances.sendNotification(
                RoomObserver.SHOW_USER_PROFILE,
                bean.uid
            )
            return
       }

        if (!TextUtils.isEmpty(bean.uid)) {
            // Occupied seat: the owner and the managers get the management profile.
            if (RoomInfoHelper.instance.isRoomOwn || RoomInfoHelper.instance.isRoomManager) {
                RoomNotificationCenter.instances.sendNotification(
                    RoomObserver.SHOW_MANAGEMICUSER_PROFILE, bean.uid
                )

            } else {
                RoomNotificationCenter.instances.sendNotification(
                    RoomObserver.SHOW_USER_PROFILE,
                    bean.uid
                )
            }
            return
        }
        // An ordinary user on an empty seat is stopped by a lock first (lockStatus 1), then by
        // seat 1, and only then is asked to apply.
        if (TextUtils.isEmpty(bean.uid) && RoomInfoHelper.instance.isNormalUser) {
            // 1 = locked
            if(bean.lockStatus== 1){
                ToastUtils.show(LanguageController.getInstance().getString(R.string.room_tips_mic_lock))
                return
            }
            // seat 1 is the first seat
            if(1==bean.seatId){
                ToastUtils.show(LanguageController.getInstance().getString(R.string.reject_applyfistmic))
                return
            }
            RoomNotificationCenter.instances.sendNotification(
                RoomObserver.SHOW_APPLY_MIC,
                bean
            )
            return
        }
        if (TextUtils.isEmpty(bean.uid) && !RoomInfoHelper.instance.isNormalUser) {
            // A non-ordinary user gets the mic popup whenever they sit on seat 1 or tap seat 1,
            // even if that seat is locked. The popup is anchored to this cell's list view, not to
            // the tapped view.
            if(RoomInfoHelper.instance.getUserSeatId(LoginRouter.getUserId())==1||1==bean.seatId){
                this.view?.let {
                    RoomNotificationCenter.instances.sendNotification(
                        RoomObserver.SHOW_MIC_POPUP, bean, it
                    )
                }
                return
            }

            if(bean.lockStatus== 1){
                ToastUtils.show(LanguageController.getInstance().getString(R.string.room_tips_mic_lock))
                return
            }
            RoomNotificationCenter.instances.sendNotification(
                RoomObserver.SHOW_APPLY_MIC,
                bean
            )
            return
        }

        this.view?.let {
            RoomNotificationCenter.instances.sendNotification(
                RoomObserver.SHOW_MIC_POPUP, bean, it
            )
        }
    }

    private fun onReceive(event: Int, data: ChatMessage) {
        when (event) {
            CustomRoomMsg.TYPE_SYNC_MIC -> {
                refreshData()
            }

            CustomRoomMsg.TYPE_ROOM_SLOT_MACHINE, CustomRoomMsg.TYPE_ROOM_DICE -> {
                playSvgaAnim(data)
            }

            CustomRoomMsg.TYPE_ROOM_FINGER_GAME -> {
                playFingerGame(data)
            }
            // seat lock status sync
            CustomRoomMsg.TYPE_LOCK_MIC->{
                // A missing seatId falls back to seat 1 and a missing status falls back to 0.
                val seatId=data.jsonData?.optJSONObject("syncSeatLockStatus")?.optInt("seatId")?:1
                val seatLockStatus=data.jsonData?.optJSONObject("syncSeatLockStatus")?.optInt("seatLockStatus")?:0
                val roomInfo= RoomInfoHelper.instance.roomInfo
                roomInfo?.let {roonmenity->
                    roonmenity.seatPlayerInfoDTOList?.let {listSeat->
                        if (listSeat.size>=seatId&&seatId>0){
                            val userSeat=listSeat[seatId-1]
                            // Changes the seat object inside RoomInfoHelper's room info, so
                            // refreshData later redraws with the same lock state.
                            userSeat.lockStatus=seatLockStatus
                            updateItem(userSeat)
                        }
                    }
                }
            }

        }
    }


}
