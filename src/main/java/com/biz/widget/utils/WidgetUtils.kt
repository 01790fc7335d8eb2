/*
 * Turns an HTML string into styled text in which every link span is swapped for a NoLineSpanned
 * span that carries a given color and an optional click listener; a second overload supplies a
 * default color. It also adds a click wrapper that drops clicks that
 * ClickValidUtil.clickValidShort() rejects.
 */
@file:JvmName("WidgetUtils")

package com.biz.widget.utils

import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import com.biz.utils.ClickValidUtil
import com.biz.widget.NoLineSpanned

/**
 * 设置超链接
 */
@JvmOverloads
fun String.getHtmlStr(color: String,
                      onClickListener: View.OnClickListener? = null): Spanned {
    val spanned: Spanned = Html.fromHtml(this)
    // Link spans are replaced only when the parsed result is mutable; otherwise the parsed text
    // comes back unchanged.
    if (spanned is Spannable) {
        val urlSpans = spanned.getSpans(0, this.length, URLSpan::class.java)
        if (urlSpans == null || urlSpans.isEmpty()) {
            return spanned
        }
        for (urlSpan in urlSpans) {
            if (urlSpan == null) {
                continue
            }
            val start: Int = spanned.getSpanStart(urlSpan)
            val end: Int = spanned.getSpanEnd(urlSpan)
            // The old span is removed first and the new one is set over the same start and end, so
            // each link keeps its exact text range.
            spanned.removeSpan(urlSpan)
            val prefixSpan = NoLineSpanned(urlSpan.url, color)
            prefixSpan.onClickListener = onClickListener
            spanned.setSpan(prefixSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return spanned
}

@JvmOverloads
fun String.getHtmlStr(onClickListener: View.OnClickListener? = null): Spanned {
    return getHtmlStr("#3F92FE", onClickListener)
}

fun View.setOnClickThrottleShort(onClick: (view: View) -> Unit) {
    setOnClickListener {
        // When the throttle check fails, the click is swallowed and onClick never runs.
        if (!ClickValidUtil.clickValidShort()) return@setOnClickListener
        onClick(it)
    }
}
