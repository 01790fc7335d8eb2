/*
 * Shows a bottom-sheet profile card for one room user and routes the card's buttons to room
 * actions. setUserId stores the id and starts an asynchronous profile fetch, whose callback parses
 * the JSON into actorInfo and fills in the name, sex, age and avatar. It then sets, without
 * waiting for the fetch, which buttons appear, by comparing the id with the logged-in user and
 * that user's seat. The click listeners wired in init read mActorId and actorInfo only when
 * pressed, so they act on the last id set and the last successful load. Most buttons post a
 * RoomNotificationCenter notification or a room event and then dismiss the card.
 */
package com.biz.roomlogic.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.biz.accountapi.LoginRouter
import com.biz.accountapi.callback.NormalCallBack
import com.biz.accountapi.friend.FriendRouter
import com.biz.chatapi.ChatRouter
import com.biz.gift.gifteffect.view.CircleImageView
import com.biz.language.LanguageController
import com.biz.roomapi.RoomObserver
import com.biz.roomapi.router.RoomRouter
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.entity.RoomSeatInfo
import com.biz.roomlogic.entity.RoomUserProfile
import com.biz.roomlogic.entity.bean.ActorInfoBean
import com.biz.roomlogic.entity.bean.ChargeBean
import com.biz.roomlogic.entity.bean.CoverUrlBean
import com.biz.roomlogic.entity.bean.InfoRoomBean
import com.biz.roomlogic.entity.bean.LabelBean
import com.biz.roomlogic.module.event.MuteSeatEvent
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.module.helper.RoomImHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.roomlogic.roominfo.RoomInfoBean
import com.biz.roomlogic.roominfo.RoomInfoContract
import com.biz.roomlogic.roominfo.RoomInfoPresenter
import com.biz.roomlogic.roominfo.RoomManagerBean
import com.biz.utils.GsonUtils
import com.biz.utils.UIUtils
import com.biz.utils.module_log.LogUtils
import com.biz.widget.BaseDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.flyco.roundview.RoundLinearLayout

class ActorInfoDialog(context: Context) : BaseDialog(context), RoomInfoContract.View {
    /**
     * Set by setUserId before the fetch starts, so the buttons use the new id at once, even while
     * actorInfo still holds the previous user's data.
     */
    var mActorId: Int = 0
    var remoteUser: RoomUserProfile? = null
    var curUserSeatInfo: RoomSeatInfo? = null
    var actorInfo: ActorInfoBean<CoverUrlBean, LabelBean, ChargeBean, InfoRoomBean>? = null
    var presenter: RoomInfoPresenter? = null


    init {
        init()
        // Opens a private chat, passing the nickname, the id and t_sex, or 2 when no profile has
        // loaded yet.
        findViewById<TextView>(R.id.sendmesg_tv).setOnClickListener {
            ChatRouter.chatTootherIMPage(context, actorInfo?.t_nickName, mActorId, actorInfo?.t_sex ?: 2)

        }

        findViewById<TextView>(R.id.callher_tv).setOnClickListener {
            // The "@nickname" text is also copied into lastInputText so the input box starts with
            // it, and the keyboard notification is sent with a delay of 300.
            RoomImHelper.getInstance().atString = "@${actorInfo?.t_nickName}"
            RoomImHelper.getInstance().lastInputText = RoomImHelper.getInstance().atString
            RoomNotificationCenter.getInstances().sendNotificationDelay(RoomObserver.SHOW_KEYBOARD, 300)
            dismiss()
        }
        findViewById<TextView>(R.id.add_focus_tv).setOnClickListener {
            // The current follow state is passed in, and the callback reports the new state: true
            // sets the label and isFollow to "followed", false to "not followed".
            FriendRouter.followOtherUser(mActorId, actorInfo?.isFollow == 1, object : NormalCallBack {
                override fun callback(source: String?, suc: Boolean) {
                    if (suc) {
                        findViewById<TextView>(R.id.add_focus_tv).text = "已关注"
                        actorInfo?.isFollow = 1
                    } else {
                        findViewById<TextView>(R.id.add_focus_tv).text = "关注"
                        actorInfo?.isFollow = 0
                    }
                }
            })
        }
        // The gift panel gets mActorId as its payload, so the gift targets the user shown on the
        // card.
        findViewById<TextView>(R.id.send_gift_tv).setOnClickListener {
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_GIFT_PANEL, mActorId)
            dismiss()
        }
        findViewById<TextView>(R.id.leaveMic_tv).setOnClickListener {
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_LEAVE_MIC)
            dismiss()
        }

        // The seat is looked up at click time, and its current muteStatus and seatId go into the
        // event. With no seat, nothing is posted but the card still closes.
        findViewById<TextView>(R.id.muteMic_tv).setOnClickListener {
            val userSeat = RoomInfoHelper.getInstance().getUserSeat(mActorId.toString())
            if (userSeat != null) {
                // 禁麦/解麦操作
                RoomEventHelper.postEvent(MuteSeatEvent(userSeat.muteStatus, userSeat.seatId))
            }
            dismiss()
        }
    }


    /**
     * The visibility below is set as soon as the call returns, so the button layout is correct
     * before the profile arrives.
     */
    fun setUserId(actorId: Int) {
        mActorId = actorId
        LoginRouter.getActorInfo(actorId, object : NormalCallBack {
            override fun callback(source: String?, suc: Boolean) {
                // Logs the raw response whether or not the fetch succeeded.
                LogUtils.e(source)

                // Runs asynchronously, after setUserId has returned, and parses the response only
                // when suc is true. Views filled below may therefore show the previous actor
                // until the reply arrives.
                if (!suc) return
                actorInfo = GsonUtils.fromJson(source, ActorInfoBean<CoverUrlBean, LabelBean, ChargeBean, InfoRoomBean>().javaClass)

                findViewById<TextView>(R.id.actorname_tv).text = actorInfo?.t_nickName
                // t_sex 1 takes the man drawable and blue badge. Any other value, including a
                // missing profile, takes the other drawable and pink badge. The label is the age
                // followed by a sex character, e.g. age 22 gives "22男".
                findViewById<TextView>(R.id.age_tv).text = if (actorInfo != null && actorInfo?.t_sex == 1) {
                    findViewById<ImageView>(R.id.sex_iv).setImageResource(R.drawable.room_sex_man)
                    findViewById<RoundLinearLayout>(R.id.sex_rl).delegate.setBackgroundColor(Color.parseColor("#40B5FF"))
                    "${actorInfo?.t_age}男"
                } else {
                    findViewById<RoundLinearLayout>(R.id.sex_rl).delegate.setBackgroundColor(Color.parseColor("#FFAEEC"))
                    findViewById<ImageView>(R.id.sex_iv).setImageResource(R.drawable.room_sex_women)
                    "${actorInfo?.t_age}女"
                }

                // Set inside the callback, so the rank and report buttons do nothing until a
                // profile has loaded once; each later load replaces the listener.
                findViewById<TextView>(R.id.rank_protect_tv).setOnClickListener {
                    RoomRouter.gotoProtectRank(mActorId)
                }

                findViewById<TextView>(R.id.report_tv).setOnClickListener {
                    RoomRouter.gotoReportActivity(mActorId)
                }
                // Loads the avatar as a circle. A failed or null URL shows room_default_head.
                Glide
                        .with(context)
                        .load(actorInfo?.t_handImg)
                        .error(R.drawable.room_default_head)
                        .transform(CircleCrop())
                        .into(findViewById<CircleImageView>(R.id.actor_head_iv))


            }

        })
        // Visibility is first reset to the defaults, because the same card can be shown again for
        // a different id and would otherwise keep the last user's layout.
        findViewById<TextView>(R.id.report_tv).visibility = View.VISIBLE
        if (TextUtils.equals(mActorId.toString(), LoginRouter.getUserId())) {
            findViewById<TextView>(R.id.report_tv).visibility = View.GONE
        }

        findViewById<TextView>(R.id.leaveMic_tv).visibility = View.GONE
        findViewById<TextView>(R.id.muteMic_tv).visibility = View.GONE
        findViewById<TextView>(R.id.add_focus_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.sendmesg_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.callher_tv).visibility = View.VISIBLE
        // Viewing yourself hides follow, message and @, since acting on your own profile is not
        // offered.
        if (TextUtils.equals(mActorId.toString(), LoginRouter.getUserId())) {
            findViewById<TextView>(R.id.add_focus_tv).visibility = View.GONE
            findViewById<TextView>(R.id.sendmesg_tv).visibility = View.GONE
            findViewById<TextView>(R.id.callher_tv).visibility = View.GONE
        }

        // When the card shows yourself seated, the leave-mic and mute buttons appear. When you are
        // not seated, they stay hidden, and so do report, follow, message and @.
        if (TextUtils.equals(mActorId.toString(), LoginRouter.getUserId())) {
            if (RoomInfoHelper.getInstance().userInSeat(mActorId.toString())) {
                findViewById<TextView>(R.id.leaveMic_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.muteMic_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.add_focus_tv).visibility = View.GONE
                findViewById<TextView>(R.id.sendmesg_tv).visibility = View.GONE
                findViewById<TextView>(R.id.callher_tv).visibility = View.GONE
                val userSeat = RoomInfoHelper.getInstance().getUserSeat(mActorId.toString())
                // muteStatus 0 gives the "mute" label. Any other value, or no seat, gives the
                // "unmute" label. The click handler sends that same status in MuteSeatEvent.
                findViewById<TextView>(R.id.muteMic_tv).text = if (userSeat != null && userSeat.muteStatus == 0) LanguageController.getInstance().getString(R.string.mute_the_mic) else LanguageController.getInstance().getString(R.string.un_mute_the_mic)
            }

        }


    }

    /**
     * These four overrides give the dialog its layout resource, bottom gravity, full screen width
     * and popup_animation style.
     */
    override fun getLayout(): Int {
        return R.layout.dialog_actorinfo
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getWidth(): Int {
        return UIUtils.getScreenWidth()
    }

    override fun getAnimationStyle(): Int {
        return R.style.popup_animation
    }

    override fun refreshRoomInfo(info: RoomInfoBean?) {
        TODO("Not yet implemented")
    }

    override fun refreshFollow(bFollow: Boolean) {
        TODO("Not yet implemented")
    }

    override fun isValid(): Boolean {
        TODO("Not yet implemented")
    }

    override fun refreshUserProfile(info: RoomUserProfile) {
        TODO("Not yet implemented")
    }

    override fun refreshManagetList(list: List<RoomManagerBean>?) {
        TODO("Not yet implemented")
    }

    override fun onComplete() {
        TODO("Not yet implemented")
    }

    override fun showLoading() {
        TODO("Not yet implemented")
    }

    override fun dismissLoading() {

    }

    override fun showError() {
        TODO("Not yet implemented")
    }

    override fun createRoomSucess(roominfo: RoomItemEntity) {
        TODO("Not yet implemented")
    }

    override fun updateRoomInfoFinish(info: RoomInfoBean?) {
        TODO("Not yet implemented")
    }

    override fun dismissModifyDiolog() {
        TODO("Not yet implemented")
    }
}
