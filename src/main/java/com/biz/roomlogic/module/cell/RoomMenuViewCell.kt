/*
 * Binds a RoomMenuView into the room screen and drives it from two sources: room events passed to
 * handleEvent, which only switch its tool state, and RoomNotificationCenter notifications, which
 * show or hide it. The cell registers as an observer in onAttach and unregisters in onDetach under
 * the same key, so notifications arrive only while it is attached. Key presses are consumed while
 * the view animates or is visible, so the menu closes before anything else reacts.
 */
package com.biz.roomlogic.module.cell

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.module.event.RoomMenuViewEvent
import com.biz.roomlogic.module.view.RoomMenuView
import com.biz.roomlogic.notify.RoomNotificationCenter

class RoomMenuViewCell : RoomCell<RoomMenuView>(), RoomObserver {
    override fun changeRoomModel(roomModel: Int) {

    }

    /**
     * Any key is swallowed during an enter or exit animation; otherwise a visible menu is hidden
     * and the key consumed, and only a hidden or missing view falls through to the superclass.
     */
    override fun dispatchKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return mView?.let {
            return if (it.enterAnim || it.exitAnim) true else {
                if (it.visibility == View.VISIBLE) {
                    it.hide()
                    true
                } else {
                    super.dispatchKeyDown(keyCode, event)
                }
            }
        } ?: super.dispatchKeyDown(keyCode, event)
    }

    override fun handleEvent(roomEvent: Any) {
        if (roomEvent is RoomMenuViewEvent) {
            disableTool(roomEvent.disable)
        }
    }

    private fun disableTool(disable: Boolean) {
        mView?.disableTool(disable)
    }

    override fun getLayoutId(): Int {
        return R.layout.room_layout_menu_view
    }

    override fun onAttach() {
        super.onAttach()
        RoomNotificationCenter.instances.addObserver(this::class.java.simpleName, this)
    }

    override fun onDetach() {
        super.onDetach()
        RoomNotificationCenter.instances.removeObserver(this::class.java.simpleName)
    }

    override fun generateLayoutParams(roomModel: Int): ViewGroup.LayoutParams {
        return ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
    }

    override fun roomObserver(id: Int, vararg arg: Any?) {
        when (id) {
            RoomObserver.SHOW_MENU -> {
                if (arg.size == 0)
                    return
                if (arg[0] is Boolean) {
                    if (arg[0] as Boolean) {
                        mView?.show()
                    } else mView?.hide()
                }
            }
            // Opening the music panel closes the menu.
            RoomObserver.SHOW_MUSIC_PANEL -> {
                if (mView?.visibility == View.VISIBLE)
                    mView?.hide()
            }
        }
    }
}
