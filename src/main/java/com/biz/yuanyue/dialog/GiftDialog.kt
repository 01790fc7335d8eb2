/*
 * Shows a bottom sheet for one room member. It asks the server for the member's info and fills in
 * the name and avatar when the answer arrives. Each of the two buttons hands its action to the
 * room's callback and then closes the dialog.
 */
package com.biz.yuanyue.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.biz.accountapi.LoginRouter
import com.biz.accountapi.callback.NormalCallBack
import com.biz.roomapi.interview.RoomGiftDialogInterface
import com.biz.yuanyue.R
import com.bumptech.glide.Glide
import org.json.JSONObject

/**
 * A room member's card: their name and avatar (from the server's actor info), "@" (the room
 * mentions them: action "at" with t_nickName) and their profile (action "lookinfo" with t_id).
 */
class GiftDialog @JvmOverloads constructor(
    private val activity: Activity,
    private val actorId: Int,
    private val roomId: String? = null,
    private val callback: RoomGiftDialogInterface? = null
) : BaseDialog(activity) {

    /**
     * Empty until the actor info arrives, so tapping "@" earlier passes an empty nickname.
     */
    private var nickName = ""

    init {
        init()
    }

    override fun init() {
        super.init()
        val name = findViewById<TextView>(R.id.name_tv)
        val avatar = findViewById<ImageView>(R.id.avatar_iv)
        LoginRouter.getActorInfo(actorId, object : NormalCallBack {
            override fun callback(source: String?, suc: Boolean) {
                // A failed or empty answer leaves the placeholders in place; a finishing activity
                // is skipped so Glide isn't started on it.
                if (!suc || source == null || activity.isFinishing) return
                val info = JSONObject(source)
                nickName = info.optString("t_nickName")
                name.text = nickName
                Glide.with(activity).load(info.optString("t_handImg")).error(R.drawable.default_user_icon).into(avatar)
            }
        })
        findViewById<TextView>(R.id.at_tv).setOnClickListener {
            // With no callback given, the buttons still just close the dialog.
            callback?.giftCallBack("at", mapOf("t_nickName" to nickName), this)
            dismiss()
        }
        findViewById<TextView>(R.id.info_tv).setOnClickListener {
            callback?.giftCallBack("lookinfo", mapOf("t_id" to actorId.toString()), this)
            dismiss()
        }
    }

    override fun getLayout(): Int = R.layout.dialog_gift

    override fun getGravity(): Int = Gravity.BOTTOM
}
