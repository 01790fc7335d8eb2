/*
 * Renders a rank-change notice row. update reads uid, nickname, rankType and rank from the message
 * JSON and drops the message unless all four are present and rankType is day, week or month. It
 * then sets a SpannableString on content, putting a click span bound to uid and a 16dip size span
 * on the nickname range, and stores the message as the item view's tag. A click on the whole row
 * is passed to the listener given through setHeaderListener, if one is set.
 */
package com.biz.roomlogic.module.view.im

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView

import com.biz.chatapi.bean.ChatMessage
import com.biz.roomlogic.R

class ChatRoomRankChangeNoticeViewHolder(itemView: View) : BaseImChatViewHolder<ChatMessage>(itemView) {
    var content: TextView
    private var onClickHeaderListener: ((View) -> Unit)? = null

    init {
        content = findViewById(R.id.content)
        // The listener is read at click time, so setHeaderListener can be called before or after
        // this block.
        itemView.setOnClickListener { view ->
            if (onClickHeaderListener != null) {
                onClickHeaderListener?.invoke(view)
            }
        }
    }

    override fun update(bean: ChatMessage) {
        if (bean.jsonData == null) {
            return
        }
        val uid = bean.jsonData.optString("uid")
        val nickname = bean.jsonData.optString("nickname")
        val rankType = bean.jsonData.optString("rankType")
        val rankStr = bean.jsonData.optString("rank")
        // An empty field, or a rankType outside the three listed such as "year", returns early and
        // leaves the previous content and tag in place.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(nickname)
            || TextUtils.isEmpty(rankType)
            || TextUtils.isEmpty(rankStr)
            || (!TextUtils.equals(rankType, "day")
                    && !TextUtils.equals(rankType, "week")
                    && !TextUtils.equals(rankType, "month"))
        ) {
            return
        }
        val text = ""
        val start = text.indexOf(nickname)
        val end = start + nickname.length
        val ss = SpannableString(text)
        val clickSpan: RoomRankChangeNoticeClickSpan =
            RoomRankChangeNoticeClickSpan(itemView.context)
        clickSpan.setTargetUid(uid)
        ss.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(AbsoluteSizeSpan(16, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.text = ss
        itemView.tag = bean
    }

    /**
     * Stores the row click listener and returns this so the call can be chained; passing null
     * turns row clicks into no-ops.
     */
    fun setHeaderListener(onClickHeaderListener: ((View) -> Unit)?): ChatRoomRankChangeNoticeViewHolder {
        this.onClickHeaderListener = onClickHeaderListener
        return this
    }

}
