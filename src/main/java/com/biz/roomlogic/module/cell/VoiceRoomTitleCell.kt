/*
 * Manages the room's title bar, pinned to the top of the parent at full width. handleEvent maps
 * each room event to a single VoiceRoomTitleView call: menu dot, refresh, back button, room name,
 * room picture or follow state. While attached, the cell is registered with RoomNotificationCenter
 * under TAG and refreshes the room picture when CHANGE_ROOM_PHOTO arrives. A refresh reads the
 * room profile from RoomInfoHelper at the moment of the call, not from a cached copy.
 */
package com.biz.roomlogic.module.cell

import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.module.event.FollowRoomEvent
import com.biz.roomlogic.module.event.RefreshRoomEvent
import com.biz.roomlogic.module.event.RoomManagerChangeEvent
import com.biz.roomlogic.module.event.ShowOrHideBackBtnEvent
import com.biz.roomlogic.module.event.TopMenuShowRoHideDotEvent
import com.biz.roomlogic.module.event.UpdateRoomNameEvent
import com.biz.roomlogic.module.event.UpdateRoomPicEvent
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.VoiceRoomTitleView
import com.biz.roomlogic.notify.RoomNotificationCenter

class VoiceRoomTitleCell : RoomCell<VoiceRoomTitleView>(), RoomObserver {
    /**
     * Used as the observer key in both addObserver and removeObserver, so the two calls always
     * match.
     */
    private val TAG = "VoiceRoomTitleController"

    override fun getLayoutId(): Int {
        return R.layout.room_layout_voice_room_title
    }

    override fun onAttach() {
        super.onAttach()
        RoomNotificationCenter.instances.addObserver(TAG, this)
    }

    override fun onDetach() {
        super.onDetach()
        RoomNotificationCenter.instances.removeObserver(TAG)
    }

    override fun generateLayoutParams(roomModel: Int): ViewGroup.LayoutParams {
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        return layoutParams
    }

    // 显示返回按钮
    private fun showBackBtn() {
        getView()?.showBackBtn()
    }

    // 显示是否关注
    private fun follow(follow: Boolean) {
        getView()?.follow(follow)
    }

    // 上传房间名字
    private fun uploadRoomName() {
        getView()?.uploadRoomName()
    }

    // 上传房间图片
    private fun uploadRoomPic() {
        getView()?.uploadRoomPic()
    }

    fun refreshData() {
        // If there is no room info, null is passed to the view as the profile.
        getView()?.refreshData(RoomInfoHelper.instance.getRoomInfo()?.roomProfileDTO)
    }


    override fun roomObserver(id: Int, vararg arg: Any?) {

        when (id) {
            // Takes the same path as UpdateRoomPicEvent in handleEvent; other observer ids are
            // ignored.
            RoomObserver.CHANGE_ROOM_PHOTO -> {
                uploadRoomPic()
            }
        }
    }


    // 显示或隐藏菜单红点
    private fun showOrHideMenuDot() {
        getView()?.showOrHideMenuDot()
    }

    /**
     * The first matching type wins and unlisted events are ignored. A ShowOrHideBackBtnEvent
     * always calls showBackBtn, whatever its contents.
     */
    override fun handleEvent(roomEvent: Any) {
        if (roomEvent is RoomManagerChangeEvent || roomEvent is TopMenuShowRoHideDotEvent) {
            showOrHideMenuDot()
        } else if (roomEvent is RefreshRoomEvent) {
            refreshData()
        } else if (roomEvent is ShowOrHideBackBtnEvent) {
            showBackBtn()
        } else if (roomEvent is UpdateRoomNameEvent) {
            uploadRoomName()
        } else if (roomEvent is UpdateRoomPicEvent) {
            uploadRoomPic()
        } else if (roomEvent is FollowRoomEvent) {
            // Passes the event's follow flag straight to the view.
            follow(roomEvent.follow)
        }
    }

}
