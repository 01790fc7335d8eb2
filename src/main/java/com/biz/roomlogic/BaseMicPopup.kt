/*
 * Base popup for seat menus that sets touch and focus flags, lets subclasses wire actions, and
 * shows at the anchor's parent with the given gravity and offsets.
 */
package com.biz.roomlogic

import android.content.Context
import android.view.View

import com.biz.roomlogic.entity.RoomSeatInfo
import com.biz.widget.pop.BasePopupWindow

abstract class BaseMicPopup(context: Context) : BasePopupWindow(context) {
    var data: RoomSeatInfo?= null

    init {
        init()
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
        // Runs during base construction, before subclass property initializers.
        initAction()
    }

    protected abstract fun initAction()

    open fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        val decorView: View = anchor.parent as View
        showAtLocation(decorView, gravity, xoff, yoff)
    }
}
