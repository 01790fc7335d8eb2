/*
 * Hosts a full-screen RoomTopMenuView that SHOW_ROOM_TOP_MENU_PANEL notifications show or hide.
 * Room events are ignored; the cell observes RoomNotificationCenter under its class name from
 * onAttach to onDetach. Key handling follows the same rule as RoomMenuViewCell: keys are consumed
 * while the panel animates or is visible, and a visible panel is hidden.
 */
package com.biz.roomlogic.module.cell

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.module.view.RoomTopMenuView
import com.biz.roomlogic.notify.RoomNotificationCenter

class RoomTopMenuCell : RoomCell<RoomTopMenuView>(), RoomObserver {
    override fun getLayoutId(): Int {
        return R.layout.room_layout_room_top_menu
    }

    override fun dispatchKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The return inside let exits dispatchKeyDown directly; the elvis branch runs only when
        // mView is null.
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

    override fun handleEvent(event: Any) {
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
            RoomObserver.SHOW_ROOM_TOP_MENU_PANEL -> {
                // Unlike RoomMenuViewCell, a missing or non-Boolean argument shows the panel; only
                // an explicit false hides it.
                if (arg.isNotEmpty() && arg[0] is Boolean) {
                    if (arg[0] as Boolean) {
                        mView?.show()
                    } else mView?.hide()
                } else mView?.show()
            }
        }
    }
}
