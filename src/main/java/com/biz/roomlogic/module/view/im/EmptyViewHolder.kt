/*
 * A placeholder row holder: its update ignores the message, so the row shows its layout unchanged.
 */
package com.biz.roomlogic.module.view.im

import android.view.View

import com.biz.chatapi.bean.ChatMessage
import com.biz.widget.basepage.BaseViewHolder

class EmptyViewHolder(itemView: View) : BaseViewHolder<ChatMessage>(itemView) {
    override fun update(bean: ChatMessage) {
    }
}
