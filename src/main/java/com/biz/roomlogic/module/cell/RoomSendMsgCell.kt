/*
 * Opens the keyboard of a RoomSendMsgView on request from either channel: a ShowKeyboardEvent
 * delivered to handleEvent or a SHOW_KEYBOARD notification from RoomNotificationCenter, which
 * reaches the cell only while it is registered between onAttach and onDetach.
 */
package com.biz.roomlogic.module.cell

import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.module.event.ShowKeyboardEvent
import com.biz.roomlogic.module.view.RoomSendMsgView
import com.biz.roomlogic.notify.RoomNotificationCenter

class RoomSendMsgCell : RoomCell<RoomSendMsgView>(), RoomObserver {
    override fun getLayoutId(): Int {
        return R.layout.room_layout_room_send_msg
    }

    override fun handleEvent(event: Any) {
        when (event) {
            is ShowKeyboardEvent -> {
                mView?.showKeyboard()
            }
        }
    }

    override fun onAttach() {
        super.onAttach()
        RoomNotificationCenter.instances.addObserver(this::class.java.simpleName, this)
    }

    override fun onDetach() {
        super.onDetach()
        RoomNotificationCenter.instances.removeObserver(this::class.java.simpleName)
    }

    /**
     * Notification arguments are not read; the id alone opens the keyboard.
     */
    override fun roomObserver(id: Int, vararg arg: Any?) {
        when (id) {
            RoomObserver.SHOW_KEYBOARD -> {
                mView?.showKeyboard()
            }
        }
    }
}
