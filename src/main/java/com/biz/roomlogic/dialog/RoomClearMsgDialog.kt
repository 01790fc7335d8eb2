/*
 * Asks the user to confirm clearing the room's chat messages in a centered dialog that neither the
 * back key nor an outside touch can close. Confirm calls sendClearRoomMsg() and dismisses; cancel
 * only dismisses.
 */
package com.biz.roomlogic.dialog

import android.content.Context
import android.view.Gravity

import com.biz.roomlogic.R
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.widget.BaseDialog

import kotlinx.android.synthetic.main.room_dialog_clear_msg.*

/**
 * 清除房间聊天记录
 */
class RoomClearMsgDialog(context: Context) : BaseDialog(context) {

    override fun getLayout(): Int {
        return R.layout.room_dialog_clear_msg
    }

    // The width is the screen width minus UIUtils.getPixels(20f), which leaves that margin split
    // across both sides.
    override fun getWidth(): Int {
        return UIUtils.getScreenWidth() - UIUtils.getPixels(20f)
    }

    override fun getAnimationStyle(): Int {
        return R.style.popup_animation
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    init {
        init()

        confirm.setOnClickListener {
            if(!ClickValidUtil.clickValidShort()){
                return@setOnClickListener
            }
            //确认清楚记录
            RoomInfoHelper.getInstance().sendClearRoomMsg()
            dismiss()
        }

        cancel.setOnClickListener {
            if(!ClickValidUtil.clickValidShort()){
                return@setOnClickListener
            }
            dismiss()
        }

        // Because the dialog can't be cancelled, the two buttons are the only way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
