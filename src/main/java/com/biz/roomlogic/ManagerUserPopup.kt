/*
 * Shows the seat menu a room manager or owner gets for their own seat, with mute, leave and
 * profile buttons. Clicks post a mute event or send a notification and then close the popup. show
 * hides the mute option and shrinks the popup when the seat's muteStatus is 0.
 */
package com.biz.roomlogic

import android.content.Context
import android.view.View
import android.widget.TextView
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.module.event.MuteSeatEvent
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils

class ManagerUserPopup(context: Context) : BaseMicPopup(context) {

    private var muteMic: TextView? = null
    private var leaveMic: TextView? = null
    private var openProfile: TextView? = null

    override val layout: Int get() {
        return R.layout.room_popup_manager_user
    }

    override fun initAction() {
        muteMic = contentView?.findViewById(R.id.muteMic)
        leaveMic = contentView?.findViewById(R.id.leaveMic)
        openProfile = contentView?.findViewById(R.id.openProfile)

        // Like the other handlers, returns early without dismissing when clickValiShortest() is
        // false.
        muteMic?.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener

            data?.let {
                RoomEventHelper.postEvent(MuteSeatEvent(it.muteStatus, it.seatId))
            }
            dismiss()
        }

        leaveMic?.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener

            data?.let {
                // data is only checked for non-null here; no seat field is sent with
                // SHOW_LEAVE_MIC.
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_LEAVE_MIC)
            }
            dismiss()
        }

        openProfile?.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener

            data?.let {
                // The profile request is keyed by the seat's uid, not its seatId.
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_USER_PROFILE, it.uid)
            }
            dismiss()
        }
    }

    override fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        data?.let {
            // Example: muteStatus 0 hides the mute button and sets height from getPixels(120f),
            // while any non-zero value shows it with getPixels(180f). Height is set before
            // super.show, so the popup opens at the matching size.
            if (it.muteStatus == 0) {
                muteMic?.visibility = View.GONE
                height = UIUtils.getPixels(120f)
            } else {
                muteMic?.visibility = View.VISIBLE
                height = UIUtils.getPixels(180f)
            }
        }
        super.show(anchor, xoff, yoff, gravity)
    }
}
