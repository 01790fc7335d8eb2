/*
 * Shows a follow tip. update formats the localized follow_room_tips string with the message's
 * content field and renders the result as HTML in notice.
 */
package com.biz.roomlogic.module.view.im

import android.text.Html
import android.view.View
import android.widget.TextView

import com.biz.chatapi.bean.ChatMessage
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.widget.basepage.BaseViewHolder

class FollowTipsViewHolder(itemView: View) :
    BaseViewHolder<ChatMessage>(itemView) {
    private val notice: TextView
    override fun update(bean: ChatMessage) {
        bean.jsonData?.optString("content")?.let {
            val string = LanguageController.getInstance()
                .getString(R.string.follow_room_tips)
            // String.format fills in the content before Html.fromHtml parses tags, so any markup
            // in content is parsed as well.
            notice.text = Html.fromHtml(String.format(string, it))
        }
    }

    init {
        notice = findViewById(R.id.notice)
    }
}
