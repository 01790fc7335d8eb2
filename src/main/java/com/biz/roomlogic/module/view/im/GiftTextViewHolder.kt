/*
 * Turns a gift chat message into one styled line. update parses the message JSON into
 * GiftInfoBean, and parseSpanString fills the localized template with sender, receiver and count.
 * It then colours those parts and lays an image span over the REPLACE marker. If styling fails,
 * the failure is logged and the plain text still shows.
 */
package com.biz.roomlogic.module.view.im

import android.graphics.Bitmap
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import com.biz.chatapi.bean.ChatMessage
import com.biz.gift.gifteffect.bean.im.GiftInfoBean
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.roomlogic.RoomKit
import com.biz.utils.AppDirUtils
import com.biz.utils.BitmapUtils
import com.biz.utils.GsonUtils
import com.biz.utils.UIUtils
import com.biz.utils.module_log.LogUtils
import com.biz.widget.basepage.BaseViewHolder
import com.biz.widget.span.ChangeSizeImageSpan

import java.io.File

/**
 * 礼物文本消息 (2516): "sender sent receiver [gift image] xN".
 */
class GiftTextViewHolder(itemView: View) : BaseViewHolder<ChatMessage>(itemView) {

    /**
     * The template holds this four-character marker where the image goes; the image span covers it
     * rather than removing it.
     */
    private val REPLACE = "*##*"

    override fun update(bean: ChatMessage) {
        val info = GsonUtils.fromJson(bean.jsonData?.toString(), GiftInfoBean::class.java)
        itemView.findViewById<TextView>(R.id.txt_content).text = parseSpanString(info)
    }

    private fun parseSpanString(info: GiftInfoBean?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        info ?: return builder
        val sender = info.sender?.name ?: ""
        val receiver = info.receiver?.name ?: ""
        // A count of 0 or less shows as 1, so giftNum 0 gives the text x1.
        val count = (if (info.giftNum > 0) info.giftNum else 1).toString()
        val str = String.format(
            LanguageController.getInstance().getString(R.string.room_gift_send_chat_text),
            sender, receiver, count
        )
        builder.append(str)
        try {
            // The receiver is searched for only after the sender, so equal names get separate
            // spans. A name that is not found gives -1, setSpan throws, and the catch leaves the
            // later spans unset.
            val start1 = str.indexOf(sender)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#FF00BDFF")), start1, start1 + sender.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            val start2 = str.indexOf(receiver, start1 + sender.length)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#FF00BDFF")), start2, start2 + receiver.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            // The count is found from the end as x plus its digits, so count 12 colours x12, which
            // is three characters.
            val startNum = str.lastIndexOf("x$count")
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFEDB0")), startNum, startNum + count.length + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

            // 礼物图片: the cached image when it decodes, else the default gift icon
            val start = str.lastIndexOf(REPLACE)
            // Only the app's image cache is searched, under ImageLoaderUtil's file name for img.
            // Decoding targets 20 by 20 getPixels units, the same size given to the default icon.
            val file = File(AppDirUtils.getCatchImage(), ImageLoaderUtil.getImageCacheFileName(info.customInfo?.img))
            val bitmap: Bitmap? = if (file.exists()) {
                BitmapUtils.decodeOptimized(file.absolutePath, UIUtils.getPixels(20f), UIUtils.getPixels(20f))
            } else null
            val span = if (bitmap != null && BitmapUtils.canUse(bitmap)) {
                ImageSpan(RoomKit.getContext(), bitmap, ImageSpan.ALIGN_BASELINE)
            } else {
                ChangeSizeImageSpan(RoomKit.getContext(), R.drawable.room_icon_gift_def, ImageSpan.ALIGN_CENTER)
                    .setSize(UIUtils.getPixels(20f), UIUtils.getPixels(20f))
            }
            builder.setSpan(span, start, start + REPLACE.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (e: Exception) {
            LogUtils.w(e.toString())
        }
        return builder
    }
}
