/*
 * Shows the seat menu a room manager or owner gets for a seat held by someone else, with invite,
 * mute, lock and take-seat buttons. initAction binds the buttons and wires their clicks, and each
 * click acts on the seat in data and then closes the popup. show reads the same data to set each
 * button's visibility, selected state and label before the base class displays it.
 */
package com.biz.roomlogic

import android.content.Context
import android.view.View
import android.widget.TextView
import com.biz.language.LanguageController
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.module.event.LockSeatEvent
import com.biz.roomlogic.module.event.MuteSeatEvent
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.ClickValidUtil

/**
 * Each click handler returns without acting or dismissing when ClickValidUtil.clickValiShortest()
 * is false. A null data skips the action but still dismisses.
 */
class ManagerPopup(context: Context) : BaseMicPopup(context) {

    private var invite: TextView? = null
    private var muteMic: TextView? = null
    private var lockMic: TextView? = null
    private var takeMic: TextView? = null

    override val layout: Int get() {
        return R.layout.room_popup_manager_mic
    }

    /**
     * Looks up the buttons in contentView; an id missing from the layout leaves its field null, so
     * its listener is never set and show skips it.
     */
    override fun initAction() {
        invite = contentView?.findViewById(R.id.invite)
        muteMic = contentView?.findViewById(R.id.muteMic)
        lockMic = contentView?.findViewById(R.id.lockMic)
        takeMic = contentView?.findViewById(R.id.takeMic)

        invite?.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener

            data?.let {
                // The invite list is not opened here but requested through the notification
                // center, with seatId attached to tie it to this seat.
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_INVITE_LIST, it.seatId)
            }
            dismiss()
        }

        muteMic?.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener

            data?.let {
                // The event carries the seat's current muteStatus, the same value that chose the
                // button label in show, together with seatId.
                RoomEventHelper.postEvent(MuteSeatEvent(it.muteStatus, it.seatId))
            }
            dismiss()
        }

        lockMic?.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener

            data?.let {
                RoomEventHelper.postEvent(LockSeatEvent(it.lockStatus, it.seatId))
            }
            dismiss()
        }

        takeMic?.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener

            data?.let {
                // Passes only the seat id; nothing is posted or notified for this action.
                RoomInfoHelper.getInstance().selectSeat(it.seatId)
            }
            dismiss()
        }
    }

    override fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        data?.let {
            // Taking another seat is hidden while the current user sits on seat 1
            if (it.seatId == 1 || RoomInfoHelper.getInstance().mySeatId != 1) {
                // Example: a popup for seat 3 while mySeatId is 1 hides the button, and a popup
                // for seat 1, or for any seat while mySeatId is 2, shows it.
                takeMic?.visibility = View.VISIBLE
            } else {
                takeMic?.visibility = View.GONE
            }

            // Any non-zero lockStatus counts as locked, so lockStatus 2 selects the button and
            // shows the unlock label; only 0 shows the lock label.
            lockMic?.isSelected = (it.lockStatus != 0)
            lockMic?.text = if (it.lockStatus == 0) {
                LanguageController.getInstance().getString(R.string.lock_the_mic)
            } else {
                LanguageController.getInstance().getString(R.string.un_lock_the_mic)
            }

            // Mute follows the same rule: 0 shows the mute label, and any other value selects the
            // button and shows the unmute label.
            muteMic?.isSelected = (it.muteStatus != 0)
            muteMic?.text = if (it.muteStatus == 0) {
                LanguageController.getInstance().getString(R.string.mute_the_mic)
            } else {
                LanguageController.getInstance().getString(R.string.un_mute_the_mic)
            }
        }
        // Views are configured before super.show so the popup appears in its final state; with
        // null data they keep whatever state they had from the previous show.
        super.show(anchor, xoff, yoff, gravity)
    }
}
