/*
 * Binds a room-share chat message to one of two RoomShareCardView instances, one for the user's
 * own messages and one for others'. The layout shows the matching card, hides the other, fills it
 * from the message, and tags it with the room id that the card's click handler reads.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

import android.view.View

import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.component.RoomShareCardView
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.ImCustomMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class MessageShareRoomHolder(view: View): MessageContentHolder(view) {
    private var selfCard: RoomShareCardView? = null
    private var otherCard: RoomShareCardView? = null

    override fun getVariableLayout(): Int = R.layout.chat_layout_share_room

    override fun initVariableViews() {
        selfCard = itemView.findViewById(R.id.card_self)
        otherCard = itemView.findViewById(R.id.card_other)
    }

    override fun layoutVariableViews(msg: MessageInfo, position: Int) {
        // Both visibilities are set on every bind, so a card shown for an earlier message cannot
        // stay visible.
        val card: RoomShareCardView? = if (msg.isSelf) {
            selfCard?.visibility = View.VISIBLE
            otherCard?.visibility = View.GONE
            selfCard
        } else {
            selfCard?.visibility = View.GONE
            otherCard?.visibility = View.VISIBLE
            otherCard
        }

        if (card != null) {
            val user = msg.timMessage
            card.setData(user?.faceUrl, "点击卡片加入${user?.nickName}的房间")
        }

        if (card != null) {
            val customMessage: ImCustomMessage? = msg.extra as? ImCustomMessage
            // A missing or non-ImCustomMessage extra sets the tag to null, so the card then
            // ignores taps.
            card.tag = customMessage?.roomId
        }
    }
}
