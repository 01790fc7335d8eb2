/*
 * Draws a pressed-state overlay for a host view. On touch down it captures the view's drawing
 * cache as a bitmap, and while pressed, drawEffect repaints that bitmap through a fixed-colour
 * SRC_ATOP filter. The host must forward touch events to handlePress and call drawEffect while it
 * draws. A styled attribute turns the effect on; when it is off, both methods do nothing.
 */
package com.biz.skinlib.helper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.biz.skinlib.R
import com.biz.skinlib.widget.SkinCompatTextView
import com.biz.utils.module_log.LogUtils

class PressEffectHelper(
    val view: View,
    attrs: AttributeSet?,
    defStyleAttr: Int
) {
    /**
     * Snapshot taken on ACTION_DOWN; it is the view's own drawing cache, so clearViewCopy drops
     * the cache as well as this reference.
     */
    private var viewCopy: Bitmap? = null

    private var isPress = false
    /**
     * Read once in init; it defaults to false, so without the attribute the helper never captures
     * or draws.
     */
    private var shouldEffectPress = false
    /**
     * Created only when the effect is enabled.
     */
    private var pressPaint: Paint? = null

    init {
        val ta = view.context.obtainStyledAttributes(
            attrs, R.styleable.PressEffectHelper, defStyleAttr, 0
        )
        shouldEffectPress =
            ta.getBoolean(R.styleable.PressEffectHelper_enable_effect_press, false)
        ta.recycle()

        if (shouldEffectPress) {
            // SRC_ATOP tints only pixels the snapshot already covers, so its transparent areas
            // stay transparent.
            val mPressedFilter = PorterDuffColorFilter(0x0C000000, PorterDuff.Mode.SRC_ATOP)
            pressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            pressPaint?.colorFilter = mPressedFilter
        }
    }

    fun handlePress(event: MotionEvent?) {
        // Events are ignored while the view is disabled; ACTION_MOVE and any other action leave
        // the pressed state unchanged.
        if (view.isEnabled && shouldEffectPress) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    try {
                        viewCopy = getViewCopy()
                        isPress = true
                        // The redraw lets drawEffect run with isPress true.
                        view.invalidate()
                    } catch (e: Exception) {
                        LogUtils.e(e.toString())
                    }
                }
                MotionEvent.ACTION_UP -> {
                    try {
                        // UP and CANCEL reset the same way, so a cancelled gesture does not leave
                        // the overlay drawn.
                        clearViewCopy()
                        isPress = false
                        view.invalidate()
                    } catch (e: Exception) {
                        LogUtils.e(e.toString())
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    try {
                        clearViewCopy()
                        isPress = false
                        view.invalidate()
                    } catch (e: Exception) {
                        LogUtils.e(e.toString())
                    }
                }
            }
        }
    }

    fun drawEffect(
        canvas: Canvas?,
    ) {
        if (!view.isEnabled) {
            return
        }

        if (!shouldEffectPress) {
            return
        }

        if (!isPress) {
            return
        }

        try {
            if (view is SkinCompatTextView) {
                // Shifts the canvas by the horizontal scroll offset, so the snapshot is drawn at
                // the scrolled position rather than at the content origin.
                canvas?.translate(view.scrollX.toFloat(), 0f)
            }

            pressPaint?.let { mPressedPaint ->
                viewCopy?.let {
                    canvas?.drawBitmap(it, 0f, 0f, mPressedPaint)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e.toString())
        }
    }

    private fun getViewCopy(): Bitmap? {
        // Any failure here is caught in handlePress, and isPress then stays false.
        view.buildDrawingCache()
        return view.drawingCache
    }

    private fun clearViewCopy() {
        view.destroyDrawingCache()
        viewCopy = null
    }
}
