/*
 * Shows a centered dialog that sends the current room as an invite to chosen user ids, with an
 * optional typed message. setShareUid fills toUid, clears the input, sets the title and room icon,
 * then shows the dialog. Confirm reads toUid and the input, logs a statistics event, sends the
 * invite, dismisses and shows a toast.
 */
package com.biz.roomlogic.dialog

import android.content.Context
import android.view.Gravity
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.roomlogic.module.helper.RoomImHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.utils.toast.ToastUtils
import com.biz.widget.BaseDialog
import kotlinx.android.synthetic.main.room_dialog_share_im.*

class RoomShareImDialog(context: Context) : BaseDialog(context) {

    // Written only by setShareUid and read only by the confirm listener.
    private val toUid = ArrayList<String>()

    init {
        init()
        confirm.setOnClickListener {
            // When clickValidShort returns false the tap is dropped; all three buttons use this
            // same guard.
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            // user_type is 1 for the owner, 2 for a manager who is not the owner, and 3 otherwise;
            // share_message is 0 when the trimmed input is empty, so an input of only spaces logs
            // 0.
            StatisticsUtils.with("8-15")
                .addEventInfo(
                    "share_room_id", RoomInfoHelper.getInstance().roomId ?: "",
                    "user_type",
                    if (RoomInfoHelper.getInstance().isRoomOwn) "1"
                    else if (RoomInfoHelper.getInstance().isRoomManager) "2"
                    else "3",
                    "friends_num", "${toUid.size}",
                    "share_message", if (input.text?.toString()?.trim().isNullOrEmpty()) "0" else "1"
                )
                .send()
            // The message is sent untrimmed, unlike the emptiness check above.
            RoomImHelper.getInstance().sendRoomInviteMsg(toUid, input.text?.toString())
            dismiss()
            ToastUtils.show(LanguageController.getInstance().getString(R.string.room_share_friend_suc))
        }
        cancel.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            dismiss()
        }
        close.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            dismiss()
        }
        // Back press and outside taps cannot close it, so only the three buttons dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        input.hint = LanguageController.getInstance().getString(R.string.room_share_hint)
    }

    override fun getLayout(): Int = R.layout.room_dialog_share_im

    override fun getGravity(): Int = Gravity.CENTER

    override fun getAnimationStyle(): Int = R.style.popup_animation

    // Replaces the previous targets and clears the old message before showing; for example, three
    // ids put 3 into the title format.
    fun setShareUid(uid: List<String>) {
        input.setText("")
        toUid.clear()
        toUid.addAll(uid)
        shareTitle.text =
            String.format(LanguageController.getInstance().getString(R.string.room_share_to_title), uid.size)
        ImageLoaderUtil.loadImage(
            RoomInfoHelper.getInstance().roomInfo?.roomProfileDTO?.photo, 0, roomIcon,
            UIUtils.getPixels(10f), false, 0
        )
        show()
    }

}
