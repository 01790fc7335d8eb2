/*
 * Shows a line saying a user entered the room. update formats the localized tips_user_enter_room
 * string with the message's content field and renders the result as HTML in enterRoom.
 */
package com.biz.roomlogic.module.view.im

import android.text.Html
import android.view.View
import android.widget.TextView

import com.biz.chatapi.bean.ChatMessage
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.widget.basepage.BaseViewHolder

class EnterRoomViewHolder(itemView: View) : BaseViewHolder<ChatMessage>(itemView) {
    private val enterRoom: TextView
    override fun update(bean: ChatMessage) {
        // With no jsonData the block is skipped and enterRoom keeps its current text.
        bean.jsonData?.optString("content")?.let {
            val string = LanguageController.getInstance()
                .getString(R.string.tips_user_enter_room)
            enterRoom.text = Html.fromHtml(String.format(string, it))
        }
    }

    init {
        enterRoom = findViewById(R.id.enterRoom)
    }
}
