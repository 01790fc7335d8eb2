/*
 * Draws a rounded indicator for ISlidingIndicator. Its bottom sits paddingBottom above the given
 * bottom edge, and its width swells as a swipe passes between tabs.
 */
package com.biz.widget.tabs

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import androidx.annotation.ColorInt

import com.biz.utils.UIUtils
import com.google.android.material.tabs.ISlidingIndicator

import kotlin.math.abs

class DefaultSlidingIndicator @JvmOverloads constructor(private var paddingBottom: Int = 0,
                                                        @ColorInt color: Int = 0xff4a4a4a.toInt()) : ISlidingIndicator {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
    }

    private var width = UIUtils.getPixels(6f)
    private var height = UIUtils.getPixels(4f)
    private var radius = UIUtils.getPixels(2f)

    override fun onDraw(canvas: Canvas?, left: Int, top: Int, right: Int, bottom: Int, percent: Float) {
        // 指示器宽度随滑动进度伸缩，在两个tab中间时最宽
        val width = this.width + ((0.5f - abs(percent - 0.5f)) * this.width * 2).toInt()
        val cw = this.width
        // With a base width of 6, percent 0 or 1 gives 6, and 0.5 gives 6 + 0.5*6*2 = 12. The left
        // edge is centred using the base width cw, so the extra width grows to the right.
        val l = (left + right) / 2 - cw / 2
        val t = (bottom - paddingBottom)
        val rect = RectF(l.toFloat(), (t - height).toFloat(), (l + width).toFloat(), t.toFloat())
        canvas?.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    fun setRadius(radius: Int) {
        this.radius = radius
    }
}
