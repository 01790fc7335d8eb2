/*
 * Shows the seat menu for a user who is neither room manager nor owner, with leave and profile
 * buttons. Each click sends a room notification and closes the popup. With no show override, both
 * buttons always keep their layout visibility.
 */
package com.biz.roomlogic

import android.content.Context
import android.widget.TextView
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.ClickValidUtil

class NormalPopup(context: Context) : BaseMicPopup(context) {

    private var leaveMic: TextView? = null
    private var openProfile: TextView? = null

    override val layout: Int get() {
        return R.layout.room_popup_normal_mic
    }

    override fun initAction() {
        leaveMic = contentView?.findViewById(R.id.leaveMic)
        openProfile = contentView?.findViewById(R.id.openProfile)

        // Sends SHOW_LEAVE_MIC with no seat data, and only when data is non-null; a null data just
        // dismisses.
        leaveMic?.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener

            data?.let {
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_LEAVE_MIC)
            }
            dismiss()
        }

        openProfile?.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener

            data?.let {
                // Opens the profile of the seat's uid, the same as the manager's own-seat menu.
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_USER_PROFILE, it.uid)
            }
            dismiss()
        }
    }
}
