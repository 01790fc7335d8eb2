/*
 * Builds styled CharSequences for room chat. Digit strings are shown as image spans: each digit
 * gets a three-character placeholder, and ChangeSizeImageSpan draws that digit's drawable over it.
 * getLuckyNum renders a comma-separated list of digits. getSlotText first turns a bonus into three
 * clamped digits. getLuckyResId and getLuckyWidth map one digit string to a drawable and to a
 * pixel width. getImTextAndName styles a chat line as 13dip white text and highlights a mentioned
 * name in AT_COLOR.
 */
package com.biz.roomlogic.util

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.biz.roomlogic.R
import com.biz.roomlogic.RoomKit
import com.biz.skinlib.SkinKit
import com.biz.utils.UIUtils
import com.biz.widget.span.ChangeSizeImageSpan

class ImContentUtils {

    companion object {

        /**
         * A full-width colon, not the ASCII one.
         */
        const val SPLIT_CHAT = "："

        /**
         * Both digit renderers step by 3 and span 3 characters, so they depend on this placeholder
         * being exactly three characters long.
         */
        private const val LUCKY_NUMBER_CHAT = "$#%"


        private val NAME_COLOR = Color.parseColor("#b3ffffff")
        val AT_COLOR = Color.parseColor("#F9A400")

        private val countryFlag = HashMap<String, String>()

        @JvmStatic
        fun getLuckyNum(content: String): CharSequence {
            // The builder is new, so offset is always 0 here.
            val spannable = SpannableStringBuilder()
            val offset = spannable.length
            if (!TextUtils.isEmpty(content)) {
                // Example: "7,3" gives "$#%$#%", with the icon for 7 over [0,3) and the icon for 3
                // over [3,6); an empty content returns an empty builder.
                val split = content.split(",")
                val textBuild = StringBuilder()
                for (i in split.indices) {
                    textBuild.append(LUCKY_NUMBER_CHAT)
                }
                val text = textBuild.toString()
                spannable.append(text)
                var index = 0
                var position = 0
                while (position < text.length) {
                    spannable.setSpan(
                        ChangeSizeImageSpan(
                            RoomKit.getContext(),
                            getLuckyResId(split[index])
                        ).setSize(
                            UIUtils.getPixels(12f),
                            UIUtils.getPixels(15f)
                        ), position + offset, position + 3 + offset,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    index++
                    position += 3
                }
            }

            return spannable
        }

        @JvmStatic
        fun getSlotText(bonus: Int): CharSequence {
            val spannable = SpannableStringBuilder()
            var text = ""
            // Clamps the bonus to three digits. Example: 47 gives "0,4,7" and 305 gives "3,0,5"; a
            // negative bonus shows 0,0,0, and 1000 or more shows 9,9,9.
            when {
                bonus < 0 -> {
                    text = "0,0,0"
                }
                bonus < 10 -> {
                    text = "0,0,$bonus"
                }
                bonus < 100 -> {
                    val tens = bonus / 10
                    val single = bonus % 10
                    text = "0,$tens,$single"
                }
                bonus < 1000 -> {
                    val hundreds = bonus / 100
                    val tens = (bonus / 10) % 10
                    // (bonus % 100) % 10 equals bonus % 10, the ones digit.
                    val single = (bonus % 100) % 10
                    text = "$hundreds,$tens,$single"
                }
                else -> text = "9,9,9"
            }
            val offset = spannable.length
            if (!TextUtils.isEmpty(text)) {
                // For Arabic the digit order is reversed; reversing the whole string works only
                // because every item is one character, e.g. "0,4,7" becomes "7,4,0".
                val split = if (SkinKit.getInstance().isAr) text.reversed().split(",") else text.split(",")

                val textBuild = StringBuilder()
                for (i in split.indices) {
                    textBuild.append(LUCKY_NUMBER_CHAT)
                }
                // This text shadows the digit string above and holds only the placeholders.
                val text = textBuild.toString()
                spannable.append(text)
                var index = 0
                var position = 0
                while (position < text.length) {
                    spannable.setSpan(
                        ChangeSizeImageSpan(
                            RoomKit.getContext(),
                            getLuckyResId(split[index])
                        ).setSize(
                            UIUtils.getPixels(15.5f),
                            UIUtils.getPixels(20f)
                        ), position + offset, position + 3 + offset,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    index++
                    position += 3
                }
            }
            return spannable
        }

        @JvmStatic
        fun getLuckyWidth(luckyNum:String):Int {
            // Example: "1" gives the 18 width, "2" to "5" give 22, "6" to "9" give 24, and
            // anything else, "0" included, gives 25.
            return when(luckyNum) {
                "1"->{
                    UIUtils.getPixels(18f)
                }
                "2"->{
                    UIUtils.getPixels(22f)
                }
                "3"->{
                    UIUtils.getPixels(22f)
                }
                "4"->{
                    UIUtils.getPixels(22f)
                }
                "5"->{
                    UIUtils.getPixels(22f)
                }
                "6"->{
                    UIUtils.getPixels(24f)
                }
                "7"->{
                    UIUtils.getPixels(24f)
                }
                "8"->{
                    UIUtils.getPixels(24f)
                }
                "9"->{
                    UIUtils.getPixels(24f)
                }
                else -> {
                    UIUtils.getPixels(25f)
                }
            }
        }

        @JvmStatic
        fun getLuckyResId(luckyNum: String): Int {
            return when(luckyNum) {
                "1"-> R.drawable.icon_lucky_num_1
                "2"-> R.drawable.icon_lucky_num_2
                "3"-> R.drawable.icon_lucky_num_3
                "4"-> R.drawable.icon_lucky_num_4
                "5"-> R.drawable.icon_lucky_num_5
                "6"-> R.drawable.icon_lucky_num_6
                "7"-> R.drawable.icon_lucky_num_7
                "8"-> R.drawable.icon_lucky_num_8
                "9"-> R.drawable.icon_lucky_num_9
                else -> R.drawable.icon_lucky_num_0
            }
        }

        @JvmStatic
        fun getImTextAndName(content: String, atContent: String?): CharSequence {
            val offset = 0
            val spannable = SpannableStringBuilder()
            spannable.append(content)
            // Passing true makes 13 a size in dip rather than in pixels.
            spannable.setSpan(AbsoluteSizeSpan(13, true), offset, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(Color.WHITE), offset, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Only the first occurrence of atContent is coloured.
            if (!TextUtils.isEmpty(atContent) && content.contains(atContent.toString())) {
                val atIdx = content.indexOf(atContent.toString())
                if (atIdx in 0 until content.length) {
                    spannable.setSpan(
                        ForegroundColorSpan(AT_COLOR), atIdx,
                            atContent.toString().length + atIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else if (TextUtils.equals(content, atContent?.trim())) {
                spannable.setSpan(
                    ForegroundColorSpan(AT_COLOR), 0,
                        atContent?.trim().toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            return spannable
        }


    }
}
