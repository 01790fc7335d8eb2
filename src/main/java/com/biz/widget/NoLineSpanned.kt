/*
 * Link span drawn in a caller-chosen color with no underline, which can route clicks to a custom
 * listener.
 */
package com.biz.widget

import android.graphics.Color
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

class NoLineSpanned constructor(url: String, color: String) : URLSpan(url) {
    private val color: String = color
    var onClickListener: View.OnClickListener? = null

    /**
     * 设置超链接的样式
     */
    override fun updateDrawState(ds: TextPaint) {
        // 设置字体颜色
        ds.linkColor = Color.parseColor(color)
        ds.setColor(ds.linkColor)
        ds.setUnderlineText(false) // 去掉下划线
    }

    /**
     * 设置超链接的点击事件
     */
    override fun onClick(widget: View) {
        // With a listener set, the URL goes into the view's tag for the listener to read;
        // otherwise URLSpan's default handling runs.
        if (onClickListener != null) {
            widget.setTag(getURL())
            onClickListener?.onClick(widget)
        } else {
            super.onClick(widget)
        }
    }
}
