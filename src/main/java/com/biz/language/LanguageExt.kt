/*
 * Top-level shortcut that resolves a string resource id through the LanguageController singleton.
 */
package com.biz.language

import androidx.annotation.StringRes

fun getStringLang(@StringRes resId: Int): String {
    return LanguageController.getInstance().getString(resId)
}
