/*
 * Manages the room's bottom bar. It lays the bar out across the full width, UIUtils.getPixels(56f)
 * high and UIUtils.getPixels(20f) above the parent's bottom edge. Room events are forwarded to
 * RoomBottomView to update the menu dot or refresh the whole bar. While attached, the cell also
 * observes RoomNotificationCenter so it can update the mic status when MIC_CHANGE arrives.
 */
package com.biz.roomlogic.module.cell

import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.module.event.RefreshRoomEvent
import com.biz.roomlogic.module.event.RoomManagerChangeEvent
import com.biz.roomlogic.module.event.RoomMenuClickEvent
import com.biz.roomlogic.module.view.RoomBottomView
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.UIUtils

class VoiceRoomBottomCell : RoomCell<RoomBottomView>(), RoomObserver {
    override fun getLayoutId(): Int {
        return R.layout.room_layout_bottom_view
    }

    override fun generateLayoutParams(roomModel: Int): ViewGroup.LayoutParams {
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, UIUtils.getPixels(56f))
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomMargin = UIUtils.getPixels(20f)
        return layoutParams
    }

    fun refreshData() {
        getView()?.updateUi()
    }


    override fun onAttach() {
        super.onAttach()
        // The simple class name is the observer key, and onDetach removes the observer with that
        // same key, so attach and detach must stay paired.
        RoomNotificationCenter.instances.addObserver(javaClass.simpleName, this)
    }

    override fun onDetach() {
        super.onDetach()
        RoomNotificationCenter.instances.removeObserver(javaClass.simpleName)
    }

    override fun handleEvent(roomEvent: Any) {
        // A manager change and a menu click both make the view decide again whether to show the
        // menu dot.
        if (roomEvent is RoomManagerChangeEvent || roomEvent is RoomMenuClickEvent) {
            showOrHideMenuDot()
        } else if (roomEvent is RefreshRoomEvent) {
            refreshData()
        }
    }

    // 消除菜单红点
    fun closeMenuDot() {
        getView()?.closeMenuDot()
    }

    // 显示或隐藏菜单红点
    private fun showOrHideMenuDot() {
        getView()?.showOrHideMenuDot()
    }


    override fun roomObserver(id: Int, vararg arg: Any?) {

        // Only MIC_CHANGE is handled; other ids and all args are ignored.
        when (id) {
            RoomObserver.MIC_CHANGE -> {
                mView?.updateMicStatus()
            }
        }
    }
}
