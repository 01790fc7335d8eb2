/*
 * Shows an official chat message's text: jsonData's content string, or empty text when jsonData is
 * null or has no content.
 */
package com.biz.roomlogic.module.view.im

import android.view.View
import android.widget.TextView

import com.biz.chatapi.bean.ChatMessage
import com.biz.roomlogic.R
import com.biz.widget.basepage.BaseViewHolder

class OfficialViewHolder(itemView: View) : BaseViewHolder<ChatMessage>(itemView) {
    private val notice: TextView = findViewById(R.id.notice)

    override fun update(bean: ChatMessage) {
        notice.text = bean.jsonData?.optString("content") ?: ""
    }
}
