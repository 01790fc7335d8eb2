/*
 * Binds a regular chat message row. update shows the badge, nickname, content with its atString,
 * avatar, headgear and level from the message JSON, then stores the message as the item view's
 * tag. In init the views are looked up and init() runs before the avatar view is passed to
 * setAvatar. A nickname click sends SHOW_USER_PROFILE with the sender taken from that tag.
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

class ChatRoomViewHolder(itemView: View) : BaseImChatViewHolder<ChatMessage>(itemView) {
    var content: TextView
    var nickname: TextView
    var levelBg: ImageView
    var level: TextView
    private var onClickHeaderListener: ((View) -> Unit)? = null
    override fun update(bean: ChatMessage) {
        showBadge(bean.jsonData)
        nickname.text = bean.jsonData.optString("nickname")
        val str = bean.jsonData.optString("content")
        // The raw content and the atString field go together into ImContentUtils.getImTextAndName,
        // which builds the displayed text.
        content.text = ImContentUtils.getImTextAndName(str, bean.jsonData?.optString("atString"))
        itemView.tag = bean
        bean.jsonData?.optString("avatar")?.let { getAvatar()?.loadAvatar(it, UIUtils.getPixels(30F)) }
        // An empty or missing headWear still calls loadHeadgear with an empty string, so every
        // update sets the headgear.
        if (!TextUtils.isEmpty(bean.jsonData?.optString("headWear"))) {
            getAvatar()?.loadHeadgear(bean.jsonData.optString("headWear"), UIUtils.getPixels(30F))
        } else {
            getAvatar()?.loadHeadgear("")
        }
        // Both branches set the visibility of both level views, so a reused row never keeps the
        // previous message's level state.
        if (!TextUtils.isEmpty(bean.jsonData?.optString("level"))) {
            levelBg.visibility = View.VISIBLE
            level.visibility = View.VISIBLE
            ImageLoaderUtil.loadDrawableImage(
                LoginRouter.getLevelBg(
                    bean.jsonData?.optString(
                        "level"
                    )
                ), 0, levelBg, 0, false, -1
            )
            level.text = bean.jsonData?.optString("level")
        } else {
            levelBg.visibility = View.GONE
            level.visibility = View.GONE
        }
    }

    /**
     * Stores the listener and returns this so the call can be chained after construction; passing
     * null clears it.
     */
    fun setHeaderListener(onClickHeaderListener: ((View) -> Unit)?): ChatRoomViewHolder {
        this.onClickHeaderListener = onClickHeaderListener
        return this
    }

    init {
        content = findViewById(R.id.content)
        nickname = findViewById(R.id.nickname)
        levelBg = findViewById(R.id.level_bg)
        level = findViewById(R.id.level)
        init()
        setAvatar(findViewById(R.id.avatar))
        // The cast expects update to have already stored a ChatMessage in the item view's tag.
        nickname.setOnClickListener(View.OnClickListener {
            if (! ClickValidUtil.clickValiShortest()) {
                return@OnClickListener
            }
            RoomNotificationCenter.getInstances().sendNotification(
                RoomObserver.SHOW_USER_PROFILE, (itemView.tag as ChatMessage).from)
        })
    }
}
