/*
 * Shows a centred card for managing one user in the room: close it, open the user's profile, mute
 * or unmute their seat, or remove them from the seat. setUserId must be called after construction.
 * It stores the id that the action buttons read when clicked, starts an asynchronous profile
 * request whose callback fills in the name, sex badge, age and avatar, and labels the mute button
 * from the user's current seat. The buttons do not change seat state themselves; they post a
 * MuteSeatEvent or send a room notification and then dismiss.
 */
package com.biz.roomlogic.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.biz.accountapi.LoginRouter
import com.biz.accountapi.callback.NormalCallBack
import com.biz.gift.gifteffect.view.CircleImageView
import com.biz.language.LanguageController
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomSeatInfo
import com.biz.roomlogic.entity.bean.ActorInfoBean
import com.biz.roomlogic.entity.bean.ChargeBean
import com.biz.roomlogic.entity.bean.CoverUrlBean
import com.biz.roomlogic.entity.bean.InfoRoomBean
import com.biz.roomlogic.entity.bean.LabelBean
import com.biz.roomlogic.module.event.MuteSeatEvent
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.GsonUtils
import com.biz.utils.module_log.LogUtils
import com.biz.widget.BaseDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.flyco.roundview.RoundLinearLayout
import com.flyco.roundview.RoundTextView

class ManagerActorInfoDialog(context: Context) : BaseDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_manageractorinfo
    }

    init {
        init()
        findViewById<TextView>(R.id.close_tv).setOnClickListener { v: View? ->
            dismiss()
        }
        findViewById<RoundTextView>(R.id.userinfo_tv).setOnClickListener {
            // The id is sent as a string through the notification centre for another observer to
            // open the profile; it is 0 if setUserId was never called.
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_USER_PROFILE, mActorId.toString())
            dismiss()
        }

        findViewById<RoundTextView>(R.id.mutemic_tv).setOnClickListener {
            // Nothing is posted when the user has no seat, but the dialog still closes. The event
            // carries the seat's current muteStatus and seatId, and the receiver decides the new
            // state.
            val roomSeatInfo: RoomSeatInfo? =
                RoomInfoHelper.getInstance().getUserSeat(mActorId.toString())
            roomSeatInfo?.let { it1 ->
                RoomEventHelper.postEvent(
                    MuteSeatEvent(
                        it1.muteStatus,
                        it1.seatId
                    )
                )
            }
            dismiss()
        }

        findViewById<RoundTextView>(R.id.leavemic_tv).setOnClickListener {
            val roomSeatInfo: RoomSeatInfo? =
                RoomInfoHelper.getInstance().getUserSeat(mActorId.toString())
            if (null != roomSeatInfo) {
                // actorInfo stays null until the profile callback arrives; an empty nickname is
                // sent until then.
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_KICK_SEAT, roomSeatInfo.uid,actorInfo?.t_nickName ?: "")
            }
            dismiss()
        }
    }

    /**
     * The click listeners read this only when clicked. These properties are initialised after the
     * init block, which works because init only captures them inside listeners.
     */
    var mActorId = 0
    var actorInfo: ActorInfoBean<CoverUrlBean, LabelBean, ChargeBean, InfoRoomBean>? =
        null

    /**
     * Stores the id, then asks LoginRouter for the profile. The views are filled only when the
     * callback arrives, while the mute label is set right away below.
     */
    fun setUserId(actorId: Int) {
        mActorId = actorId
        LoginRouter.getActorInfo(
            actorId, object : NormalCallBack {
                override fun callback(result: String?, issuc: Boolean) {
                    LogUtils.e(result)
                    // On failure the raw result is still logged, the views keep their layout
                    // defaults and actorInfo keeps its previous value.
                    if (!issuc) return
                    actorInfo = GsonUtils.fromJson(
                        result,
                        ActorInfoBean<CoverUrlBean, LabelBean, ChargeBean, InfoRoomBean>().javaClass
                    )
                    findViewById<TextView>(R.id.actorname_tv).text = actorInfo?.t_nickName
                    // t_sex equal to 1 selects the blue badge, the man icon and the 男 suffix. Any
                    // other value, or a null actorInfo, selects the pink badge and 女. For example,
                    // t_sex 1 and t_age 25 give the text "25男".
                    findViewById<TextView>(R.id.age_tv).text =
                        if (actorInfo != null && 1 == actorInfo?.t_sex) {
                            findViewById<ImageView>(R.id.sex_iv).setImageResource(R.drawable.room_sex_man)
                            findViewById<RoundLinearLayout>(R.id.sex_rl).delegate.backgroundColor =
                                Color.parseColor("#40B5FF")
                            actorInfo?.t_age.toString() + "男"
                        } else {
                            findViewById<RoundLinearLayout>(R.id.sex_rl).delegate.backgroundColor =
                                Color.parseColor("#FFAEEC")
                            findViewById<ImageView>(R.id.sex_iv).setImageResource(R.drawable.room_sex_women)
                            actorInfo?.t_age.toString() + "女"
                        }
                    // Glide loads the avatar with a circle crop and falls back to
                    // room_default_head when the load fails.
                    Glide.with(context)
                        .load(actorInfo?.t_handImg)
                        .error(R.drawable.room_default_head)
                        .transform(CircleCrop())
                        .into(findViewById<CircleImageView>(R.id.actor_head_iv))
                }
            })
        // A muteStatus of 0 shows the mute text, and any other value shows the unmute text. Users
        // who are not in a seat keep the label from the layout.
        if (RoomInfoHelper.getInstance().userInSeat(mActorId.toString())) {
            findViewById<RoundTextView>(R.id.mutemic_tv).setText(
                if(
                RoomInfoHelper.getInstance().getUserSeat(mActorId.toString())?.muteStatus==0
                ) LanguageController.getInstance().getString(R.string.mute_the_mic)
            else
                LanguageController.getInstance().getString(R.string.un_mute_the_mic)
            )
        }

    }


    override fun getGravity(): Int {
        return Gravity.CENTER
    }
}
