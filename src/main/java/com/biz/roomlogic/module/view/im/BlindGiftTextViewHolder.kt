/*
 * Shows a blind-box gift chat message as one colored line of text. It parses the message's "data"
 * JSON into a GiftInfoBean and reads the sender name, the receiver name and the gift name in the
 * current language. It then colors each name where it is found in the text. A missing name becomes
 * an empty string.
 */
package com.biz.roomlogic.module.view.im

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.biz.chatapi.bean.ChatMessage
import com.biz.gift.gifteffect.bean.im.GiftInfoBean
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.utils.GsonUtils
import com.biz.utils.module_log.LogUtils
import com.biz.widget.basepage.BaseViewHolder

class BlindGiftTextViewHolder(itemView: View) : BaseViewHolder<ChatMessage>(itemView) {

    override fun update(bean: ChatMessage) {
        val gift =
            GsonUtils.fromJson(bean.jsonData.optString("data"), GiftInfoBean::class.java)
        // When the payload does not parse, the method returns early and the TextView keeps its
        // previous text.
        if (gift == null) {
            return
        }

        itemView.findViewById<TextView>(R.id.txt_content).let { textView ->
            val sender = gift.sender?.name ?: ""
            val to = gift.receiver?.name ?: ""
            val giftName = gift.customInfo?.blindBoxGift?.getNameByLanguage(LanguageController.getInstance().currentLanguage) ?: ""
            textView.text = parseSpanString(sender, to, giftName)
        }
    }

    private fun parseSpanString(sender: String, receiver: String, giftName: String): SpannableString {
        val tips = String.format("\uD83C\uDF81 ", sender, receiver, giftName)
        val ss = SpannableString(tips)
        // Sender and receiver share one color and the gift name gets another.
        val senderColor = ForegroundColorSpan(Color.parseColor("#ffeb33"))
        val giftColor = ForegroundColorSpan(Color.parseColor("#17f8e2"))
        val receiverColor = ForegroundColorSpan(Color.parseColor("#ffeb33"))

        // If a name is absent from the text, indexOf returns -1 and setSpan throws. The catch logs
        // the exception, and any spans set before that point remain.
        val senderNickIndex = ss.indexOf(sender, 0, false)
        try {
            ss.setSpan( //发送人的颜色
                senderColor,
                senderNickIndex,
                senderNickIndex + sender.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // The search starts one character past the sender's position, so a gift name equal to
            // the sender's name is not matched at that same spot.
            val giftNameIndex = ss.indexOf(giftName, senderNickIndex + 1, false)
            ss.setSpan( //礼物的颜色
                giftColor,
                giftNameIndex,
                giftNameIndex + giftName.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )

            // This search also starts just past the sender, not past the gift name, so the
            // receiver's position is found on its own.
            val receiverNickIndex = ss.indexOf(receiver, senderNickIndex + 1, false)
            ss.setSpan( //接收人的颜色
                receiverColor,
                receiverNickIndex,
                receiverNickIndex + receiver.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        } catch (e: Exception) {
            // The exception is logged only, and the partly styled string is still returned.
            LogUtils.w(e.toString())
        }

        return ss
    }

}
