/*
 * Kotlin extension helpers for pixel sizing, sized drawables, keyboard toggling, colour parsing, a
 * conditional chain and thousands formatting. Most of them delegate to platform services or other
 * utility classes.
 */
package com.biz.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.DrawableRes

/**
 * 像素转换，支持Float和Int类型
 */
val Int.dp: Int
    get() {
        return UIUtils.getPixels(this)
    }

val Float.dp: Int
    get() {
        return UIUtils.getPixels(this)
    }

/**
 *
 * 创建一个带尺寸的BitmapDrawable
 */
fun Context.createBitmapDrawable(@DrawableRes resId: Int, width: Int, height: Int): BitmapDrawable {
    val drawable = BitmapDrawable(
        this.resources,
        BitmapUtils.decodeOptimized(this, resId, width, height)
    )
    // Bounds are set to the decoded bitmap's own size, so callers can draw it without calling
    // setBounds first.
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    return drawable
}

fun EditText.hideKeyboard() {
    // Focus is cleared before the keyboard is hidden.
    clearFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
        windowToken,
        0
    )
}

fun EditText.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
        this,
        InputMethodManager.SHOW_IMPLICIT
    )
}

/**
 * Parses "r,g,b" text: "12, 34, 56" gives Color.rgb(12, 34, 56). Parts beyond the third are
 * ignored. Fewer than three parts, or a part that is not an integer, returns -1.
 */
fun String?.rgbColor(): Int {
    return try {
        // A null receiver becomes three blanks, which fail toInt and return -1.
        val rgbs = this?.split(",") ?: listOf("", "", "")
        val rgbIntArray = IntArray(3)
        for (i in 0..2) {
            rgbIntArray[i] = rgbs[i].trim().toInt()
        }
        return Color.rgb(rgbIntArray[0], rgbIntArray[1], rgbIntArray[2])
    } catch (e: Exception) {
        -1
    }
}

/**
 * Example: 5.case_ { it > 3 }.then { a(it) }.elze { b(it) } runs only a and yields 5.
 */
inline fun <T> T.case_(condition: (T) -> Boolean): CaseResult<T> = CaseResult(this, condition(this))

/**
 * apply returns the same CaseResult, so elze can follow.
 */
inline fun <T> CaseResult<T>.then(action: (T) -> Unit) = apply {
    if (condition) {
        action(value)
    }
}

inline fun <T> CaseResult<T>.elze(action: (T) -> Unit): T {
    if (!condition) {
        action(value)
    }
    return value
}

fun Long.thousandsUnit(language: String): String {
    return StringUtils.thousandSeparatedUnit(this, language)
}

fun Int.thousandsUnit(language: String): String {
    // An Int is widened to Double, while a Long is passed unchanged to its own overload.
    return StringUtils.thousandSeparatedUnit(toDouble(), language)
}

fun Double.thousandsUnit(language: String): String {
    return StringUtils.thousandSeparatedUnit(this, language)
}
