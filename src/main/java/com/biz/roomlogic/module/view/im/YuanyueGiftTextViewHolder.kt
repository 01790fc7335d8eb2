/*
 * Renders a gift chat message as one styled line of text. update decodes the message's custom JSON
 * into a ReceiveFloatingBean and passes it to parseSpanString. That method fills the localized
 * gift template with the sender name, the receiver name and a count of 1, then finds those parts
 * in the result to colour them. It also puts a 20-unit gift image over the last REPLACE marker.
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
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.roomlogic.RoomKit
import com.biz.roomlogic.entity.bean.ReceiveFloatingBean
import com.biz.skinlib.SkinKit
import com.biz.utils.AppDirUtils
import com.biz.utils.BitmapUtils
import com.biz.utils.GsonUtils
import com.biz.utils.UIUtils
import com.biz.utils.module_log.LogUtils
import com.biz.widget.basepage.BaseViewHolder
import com.biz.widget.span.ChangeSizeImageSpan

import java.io.File

class YuanyueGiftTextViewHolder(
    itemView: View
) : BaseViewHolder<ChatMessage>(itemView) {

    /**
     * The last occurrence of this marker in the formatted text gets the gift image span.
     */
    private val REPLACE = "*##*"

    override fun update(bean: ChatMessage) {
        val json = bean.customData
        val infoBean = GsonUtils.fromJson(json, ReceiveFloatingBean::class.java)

        itemView.findViewById<TextView>(R.id.txt_content).text = parseSpanString(infoBean)
    }

    private fun parseSpanString(infoBean: ReceiveFloatingBean?): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        // A null bean yields empty text.
        infoBean ?: return spannableStringBuilder

        // For the Arabic skin, each name is wrapped in right-to-left embedding and pop-directional
        // marks. The name text itself is unchanged, so the indexOf searches below still find it.
        val str = if (SkinKit.getInstance().isAr) {
            String.format(LanguageController.getInstance().getString(R.string.room_gift_send_chat_text), "\u202B${infoBean.t_nickName}\u202C", "\u202B${infoBean.t_cover_nickName}\u202C", "1")
        } else {
            String.format(LanguageController.getInstance().getString(R.string.room_gift_send_chat_text), infoBean.t_nickName, infoBean.t_cover_nickName, "1")
        }

        spannableStringBuilder.append(str)

        //处理字体颜色
        //设置赠送人昵称颜色
        val senderName = ForegroundColorSpan(Color.parseColor("#FF00BDFF"))
        // A null or empty name makes indexOf search for "", which returns 0. end1 is then 0, and
        // the sender span covers nothing.
        val start1 = str.indexOf(infoBean.t_nickName ?: "",0, false)
        val end1 = start1 + (infoBean.t_nickName?.length ?: 0)

        //设置接收人昵称颜色
        val receiverName = ForegroundColorSpan(Color.parseColor("#FF00BDFF"))
        // The first occurrence is used unless it overlaps the sender's span; then the search
        // resumes after the sender's name, so a receiver name that matches or is contained in
        // the sender's name still gets its own occurrence.
        var start2 = str.indexOf(infoBean.t_cover_nickName ?: "", 0, false)
        if (start2 < end1 && start2 + (infoBean.t_cover_nickName?.length ?: 0) > start1) {
            start2 = str.indexOf(infoBean.t_cover_nickName ?: "", end1, false)
        }
        val end2 = start2 + (infoBean.t_cover_nickName?.length ?: 0)

        //设置数量颜色
        val color1 = ForegroundColorSpan(Color.parseColor("#FFFFEDB0"))
        // A miss gives -1, and setSpan throws. Because this span is applied last, the earlier
        // spans stay in place.
        val startSub = str.lastIndexOf("x1")
        val endSub = startSub + 2

        try {
            // A missing marker gives start = -1, so the first setSpan throws and none of the
            // colour spans get applied.
            val start = str.lastIndexOf(REPLACE)
            val end = start + REPLACE.length
            //设置礼物图片
            val file = File(AppDirUtils.getCatchImage(), ImageLoaderUtil.getImageCacheFileName(infoBean.t_gift_still_url))
            var result = false
            var bitmap: Bitmap? = null
            if (file.exists()) {
                bitmap = BitmapUtils.decodeOptimized(file.absolutePath, UIUtils.getPixels(20f), UIUtils.getPixels(20f))
            }
            if (file.exists() && BitmapUtils.canUse(bitmap)) {
                result = true
            }

            // result is true only when the cached file exists and canUse accepted the decoded
            // bitmap; the assertion below relies on that.
            if (result) {
                spannableStringBuilder.setSpan(ImageSpan(RoomKit.getContext(), bitmap!!, ImageSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                // This default icon is used when the still is not cached or cannot be decoded.
                spannableStringBuilder.setSpan(ChangeSizeImageSpan(RoomKit.getContext(), R.drawable.room_icon_gift_def, ImageSpan.ALIGN_CENTER).setSize(UIUtils.getPixels(20f), UIUtils.getPixels(20f)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // An exception at any later setSpan leaves these earlier spans in place and the rest
            // unset.
            spannableStringBuilder.setSpan(senderName, start1, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableStringBuilder.setSpan(receiverName, start2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableStringBuilder.setSpan(color1,startSub,endSub,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }catch (e:Exception){
            // The partly styled builder is still returned.
            LogUtils.w(e.toString())
        }


        return spannableStringBuilder
    }


}
