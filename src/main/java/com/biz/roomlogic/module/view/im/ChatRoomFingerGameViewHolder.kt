/*
 * Binds a finger game chat row from jsonData: the sender's nickname, avatar and headgear, level
 * badge and the hand shown. update keeps the message in itemView.tag. The nickname listener
 * registered in init casts that tag to post SHOW_USER_PROFILE with the sender's from. Clicks that
 * fail ClickValidUtil.clickValiShortest do nothing.
 */
package com.biz.roomlogic.module.view.im

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.biz.accountapi.LoginRouter
import com.biz.chatapi.bean.ChatMessage
import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils

class ChatRoomFingerGameViewHolder(itemView: View) : BaseImChatViewHolder<ChatMessage>(itemView) {
    private val finger: ImageView
    private var nickname: TextView
    private var levelBg: ImageView
    private var level: TextView

    init {
        finger = findViewById(R.id.finger)
        nickname = findViewById(R.id.nickname)
        levelBg = findViewById(R.id.level_bg)
        level = findViewById(R.id.level)
        init()
        nickname.setOnClickListener(View.OnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@OnClickListener
            }
            RoomNotificationCenter.instances.sendNotification(
                RoomObserver.SHOW_USER_PROFILE,
                (itemView.tag as ChatMessage).from
            )
        })
    }

    override fun update(bean: ChatMessage) {
        nickname.text = bean.jsonData?.optString("nickname")
        itemView.tag = bean
        // Without jsonData the avatar is not reloaded at all.
        if (bean.jsonData != null) avatar?.loadAvatar(
            bean.jsonData.optString("avatar"),
            UIUtils.getPixels(30F)
        )
        // An absent or empty headWear, including the null jsonData case, still calls loadHeadgear,
        // with an empty string instead of a value.
        if (!TextUtils.isEmpty(bean.jsonData?.optString("headWear")))
            avatar?.loadHeadgear(bean.jsonData.optString("headWear"), UIUtils.getPixels(30F))
        else  avatar?.loadHeadgear("")


        val level = bean.jsonData?.optString("level")
        // The level text and its background image are shown or hidden together; the background
        // comes from LoginRouter.getLevelBg for that level string.
        if (!TextUtils.isEmpty(level)) {
            levelBg.visibility = View.VISIBLE
            this.level.visibility = View.VISIBLE
            ImageLoaderUtil.loadDrawableImage(LoginRouter.getLevelBg(level),
                0, levelBg, 0, false, -1)
            this.level.text = level
        } else {
            levelBg.visibility = View.GONE
            this.level.visibility = View.GONE
        }
        // Defaults to 3 when jsonData or the finger key is missing. 1 shows scissors, 2 stone and
        // 3 paper, and any other value, such as 0, also shows paper.
        val fingerType = if (bean.jsonData != null) bean.jsonData
            .optInt("finger", 3) else 3
        when (fingerType) {
            1 -> finger.setImageResource(R.drawable.room_icon_msg_scissors)
            2 -> finger.setImageResource(R.drawable.room_icon_msg_stone)
            3 -> finger.setImageResource(R.drawable.room_icon_msg_paper)
            else -> finger.setImageResource(R.drawable.room_icon_msg_paper)
        }
    }
}
