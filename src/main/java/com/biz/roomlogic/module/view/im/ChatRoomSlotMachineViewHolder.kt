/*
 * Binds a slot-machine chat message. update fills the nickname, a slot text built from the num
 * field, the avatar and headgear through getAvatar() and the level badge, then stores the message
 * as the item view's tag. The nickname click handler set up in init reads that tag to send
 * SHOW_USER_PROFILE with the sender, so update must run before a click.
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
import com.biz.roomlogic.util.ImContentUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils

class ChatRoomSlotMachineViewHolder(itemView: View) :
    BaseImChatViewHolder<ChatMessage>(itemView) {
    private val nickname: TextView
    private val levelBg: ImageView
    private val level: TextView
    private val content: TextView
    override fun update(bean: ChatMessage) {
        nickname.setText(bean.jsonData?.optString("nickname"))
        itemView.tag = bean
        // If jsonData is missing, num falls back to 0 and getSlotText(0) is shown.
        content.setText(ImContentUtils.getSlotText(bean.jsonData?.optInt("num") ?: 0))

        bean.jsonData?.optString("avatar")?.let {
            getAvatar()?.loadAvatar(it, UIUtils.getPixels(30F))
        }
        // An empty or missing headWear still calls loadHeadgear, with an empty string, so every
        // update sets the headgear.
        if (!TextUtils.isEmpty(bean.jsonData?.optString("headWear"))) {
            getAvatar()?.loadHeadgear(bean.jsonData.optString("headWear"), UIUtils.getPixels(30F))
        } else {
            getAvatar()?.loadHeadgear("")
        }

        var levelStr = bean.jsonData?.optString("level")
        // An empty level hides both the background and the label. Otherwise the background comes
        // from LoginRouter.getLevelBg and the label shows the raw level string.
        if (!TextUtils.isEmpty(levelStr)) {
            levelBg.visibility = View.VISIBLE
            level.visibility = View.VISIBLE
            ImageLoaderUtil.loadDrawableImage(
                LoginRouter.getLevelBg(
                    levelStr
                ), 0, levelBg, 0, false, -1
            )
            level.text = levelStr
        } else {
            levelBg.visibility = View.GONE
            level.visibility = View.GONE
        }
    }

    init {
        nickname = findViewById(R.id.nickname)
        levelBg = findViewById(R.id.level_bg)
        level = findViewById(R.id.level)
        content = findViewById(R.id.content)
        init()
        nickname.setOnClickListener(View.OnClickListener {
            // When ClickValidUtil.clickValiShortest returns false, the click is dropped.
            if (! ClickValidUtil.clickValiShortest()) {
                return@OnClickListener
            }
            RoomNotificationCenter.getInstances().sendNotification(
                RoomObserver.SHOW_USER_PROFILE,
                (itemView.tag as ChatMessage).from
            )
        })
    }
}
