/*
 * Row of seat shortcut buttons: leave the seat, apply for a seat with the current user's id, and
 * open the queue list, each reached through RoomNotificationCenter or RoomInfoHelper. Which
 * buttons show depends on whether the user is on a seat and on the room role.
 */
package com.biz.roomlogic.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.biz.accountapi.LoginRouter
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.ClickValidUtil
import com.flyco.roundview.RoundTextView

class RoomMicFastKeyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val downmic_rt: RoundTextView get() = findViewById(R.id.downmic_rt)
    private val apply_upmic_rt: RoundTextView get() = findViewById(R.id.apply_upmic_rt)
    private val apply_list_rt: RoundTextView get() = findViewById(R.id.apply_list_rt)

    override fun onFinishInflate() {
        super.onFinishInflate()
        initview()
    }

    private fun initview() {
        findViewById<RoundTextView>(R.id.downmic_rt).setOnClickListener {
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_LEAVE_MIC)
        }
        findViewById<RoundTextView>(R.id.apply_upmic_rt).setOnClickListener {
            RoomInfoHelper.instance.applySeat(LoginRouter.getUserId())
        }
        // Owners and managers see the queue list button from inflation. It is the only one of the
        // three buttons that checks clickValiShortest before acting.
        if (RoomInfoHelper.instance.isRoomOwn || RoomInfoHelper.instance.isRoomManager) apply_list_rt.visibility =
            View.VISIBLE
        apply_list_rt.setOnClickListener {
            if(!ClickValidUtil.clickValiShortest()){
                return@setOnClickListener
            }
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_QUEUE_LIST)
        }
    }

    /**
     * visible true means the user is on a seat. Normal users see apply only when off a seat and
     * never see the list; owners and managers always see the list and never see apply. If neither
     * role check holds, only downmic_rt changes.
     */
    fun setdownMicVisible(visible: Boolean) {
        downmic_rt.visibility = if (visible) View.VISIBLE else View.GONE
        if (RoomInfoHelper.instance.isNormalUser) {
            apply_upmic_rt.visibility = if (visible) View.GONE else View.VISIBLE
            apply_list_rt.visibility = View.GONE
        }
        if (RoomInfoHelper.instance.isRoomOwn || RoomInfoHelper.instance.isRoomManager) {
            if (apply_list_rt.visibility == View.GONE) apply_list_rt.visibility = View.VISIBLE
            apply_upmic_rt.visibility = View.GONE
        }
    }

    fun setApplySeatChange(num: Int) {
        // The count goes in parentheses after a fixed label, so num 4 ends the text with (4).
        apply_list_rt.text = "申请列表($num)"
    }
}
