/*
 * Shows the notice row for a cleared chat screen, choosing the text by who cleared it.
 */
package com.biz.roomlogic.module.view.im

import android.view.View
import android.widget.TextView
import com.biz.chatapi.bean.ChatMessage
import com.biz.language.LanguageController
import com.biz.roomlogic.R

class ChatRoomClearMsgViewHolder(itemView: View) : BaseImChatViewHolder<ChatMessage>(itemView) {
    private var clear: TextView?

    init {
        clear = findViewById(R.id.clear)
    }

    override fun update(bean: ChatMessage) {
        val fromType =
            if (bean.jsonData != null) bean.jsonData.optInt("fromType", 0) else 0
        // fromType 1 selects the manager message. Any other value selects the owner message,
        // including a missing key or null jsonData, which both read as 0.
        if (fromType == 1) {
            clear?.text = LanguageController.getInstance().getString(R.string.room_manager_clear_msg)
        } else {
            clear?.text = LanguageController.getInstance().getString(R.string.room_own_clear_msg)
        }
    }
}
