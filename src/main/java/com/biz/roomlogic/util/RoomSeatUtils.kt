/*
 * Sets the super-star icon from the language setting. currentLanguage is checked for "ar", and
 * lang for "tr" and "zh". Any other language gets the English drawable, and a null ImageView is
 * ignored.
 */
package com.biz.roomlogic.util

import android.text.TextUtils
import android.widget.ImageView

import com.biz.language.LanguageController
import com.biz.roomlogic.R

import kotlin.jvm.JvmStatic

object RoomSeatUtils {

    @JvmStatic
    fun changeSuperStarImage(img: ImageView?) {
        if (TextUtils.equals("ar", LanguageController.getInstance().currentLanguage)) {
            img?.setImageResource(R.drawable.icon_super_star_ar)
        } else if (TextUtils.equals("tr", LanguageController.getInstance().lang)) {
            img?.setImageResource(R.drawable.icon_suoer_star_tr)
        } else if (TextUtils.equals("zh", LanguageController.getInstance().lang)) {
            img?.setImageResource(R.drawable.icon_super_star_zh)
        } else {
            img?.setImageResource(R.drawable.icon_super_star_en)
        }
    }
}
