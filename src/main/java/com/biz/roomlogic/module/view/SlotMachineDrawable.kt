/*
 * Draws a slot machine background scaled to its bounds, with three digit images laid over it at
 * fixed fractions of the bounds. setBounds decodes and scales the background on every bounds
 * change. setNum decodes and scales the digit images from the current bounds, so it needs bounds
 * set first and must be called again if they change. draw paints the background and then the
 * digits left to right.
 */
package com.biz.roomlogic.module.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.biz.roomlogic.R
import com.biz.utils.BitmapUtils

/**
 * @Description Drawable布局
 */
class SlotMachineDrawable(context: Context) : Drawable() {

    private var mContext: Context? = null
    private var paint: Paint? = null
    private var bitmap: Bitmap? = null
    private var one: Bitmap? = null
    private var two: Bitmap? = null
    private var three: Bitmap? = null


    init {
        mContext = context
        paint = Paint()
        paint?.isAntiAlias = true
    }

    /**
     * Both overloads rebuild the background from the resource at the new size with CENTER_CROP
     * scaling.
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        val tmp = BitmapUtils.decodeOptimized(R.drawable.room_icon_slot_machine)
        bitmap = BitmapUtils.scale(
            tmp,
            bounds.width().toFloat(),
            bounds.height().toFloat(),
            ImageView.ScaleType.CENTER_CROP,
            true
        )

    }

    override fun setBounds(bounds: Rect) {
        super.setBounds(bounds)
        val tmp = BitmapUtils.decodeOptimized(R.drawable.room_icon_slot_machine)
        bitmap = BitmapUtils.scale(
            tmp,
            bounds.width().toFloat(),
            bounds.height().toFloat(),
            ImageView.ScaleType.CENTER_CROP,
            true
        )
    }

    fun setNum(numbar: Int) {
        var numbar = numbar
        var bar = 0
        var shi = 0
        var ge = 0

        // Negative values and values above 999 show as 0.
        if (numbar < 0 || numbar > 999) numbar = 0

        // Values are split into three digits, with missing leading digits left at 0. For example,
        // 507 gives bar 5, shi 0, ge 7, and 42 gives 0, 4, 2, so three images are always drawn.
        if (numbar < 10) {
            ge = numbar
        } else if (numbar < 100) {
            shi = numbar / 10
            ge = numbar % 10
        } else {
            bar = numbar / 100
            numbar %= 100
            shi = numbar / 10
            ge = numbar % 10
        }

        val w = bounds.width()
        val h = bounds.height()

        // Each digit image comes from getImageResId and is scaled to a share of the bounds. The
        // middle one is 16/60 by 20/60 and the outer ones are 12/60 by 15/60, so at 120 by 120
        // they are 32×40 and 24×30.
        one = BitmapUtils.decodeOptimized(getImageResId(bar))

        one = BitmapUtils.scale(
            one,
            12 * w.toFloat() / 60,
            15 * h.toFloat() / 60,
            ImageView.ScaleType.CENTER_CROP,
            true
        )

        two = BitmapUtils.decodeOptimized(getImageResId(shi))

        two = BitmapUtils.scale(
            two,
            16 * w.toFloat() / 60,
            20 * h.toFloat() / 60,
            ImageView.ScaleType.CENTER_CROP,
            true
        )

        three = BitmapUtils.decodeOptimized(getImageResId(ge))

        three = BitmapUtils.scale(
            three,
            12 * w.toFloat() / 60,
            15 * h.toFloat() / 60,
            ImageView.ScaleType.CENTER_CROP,
            true
        )

    }

    private fun getImageResId(num: Int): Int {
        // 0, and any value outside 1 to 9, falls to this first resource.
        var resId = R.drawable.room_icon_mic_slot_num_a
        when (num) {
            1 -> resId = R.drawable.room_icon_mic_slot_num_b
            2 -> resId = R.drawable.room_icon_mic_slot_num_c
            3 -> resId = R.drawable.room_icon_mic_slot_num_d
            4 -> resId = R.drawable.room_icon_mic_slot_num_e
            5 -> resId = R.drawable.room_icon_mic_slot_num_f
            6 -> resId = R.drawable.room_icon_mic_slot_num_g
            7 -> resId = R.drawable.room_icon_mic_slot_num_h
            8 -> resId = R.drawable.room_icon_mic_slot_num_i
            9 -> resId = R.drawable.room_icon_mic_slot_num_j

        }
        return resId
    }


    override fun draw(canvas: Canvas) {
        val w = bounds.width()
        val h = bounds.height()



        // Positions are fractions of the bounds size, measured from the canvas origin. At 120 by
        // 120 the digits land at (20, 54), (39, 48) and (66, 54), with the larger middle image
        // starting higher.
        bitmap?.let {
            canvas.drawBitmap(bitmap!!, 0f, 0f, paint)
        }

        one?.let {
            canvas.drawBitmap(one!!, w * 10 / 60f, h * 27 / 60f, paint)
        }

        two?.let {
            canvas.drawBitmap(two!!, 19.5f * w / 60, 24 * h / 60f, paint)
        }

        three?.let {
            canvas.drawBitmap(three!!, 33 * w / 60f, 27 * h / 60f, paint)
        }

    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(cf: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
