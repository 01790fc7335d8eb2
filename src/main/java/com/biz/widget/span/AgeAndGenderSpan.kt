/*
 * Builds a span that shows an age label as one bitmap: a rounded pill filled with the given
 * colour, a small icon decoded from a resource id, and the age text drawn on top. The constructors
 * set up the fill and text paints. getDrawable composes a fresh bitmap each time it is called.
 * draw hands off to DynamicDrawableSpan, which fetches the picture through getDrawable.
 */
package com.biz.widget.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.style.DynamicDrawableSpan

import com.biz.utils.BitmapUtils
import com.biz.utils.UIUtils

/**
 * 绘制圆角背景、性别图标和年龄文字的Span
 */
class AgeAndGenderSpan : DynamicDrawableSpan {

    /** 上下文对象  */
    private lateinit var mContext: Context
    /** 资源id */
    var mResId: Int = 0
    /** 关联的年龄  */
    var age: String? = null
    /** 关联的背景颜色  */
    var backgroundColor = 0

    /** 创建通用画笔  */
    val paint: Paint
    /**
     * Opaque white text (-0x1 is 0xFFFFFFFF), left aligned so the x given to drawText marks where
     * the age starts.
     */
    val textPaint: TextPaint

    constructor(context: Context, age: String?, backgroundColor: Int, mResId: Int, verticalAlignment: Int) : super(
            verticalAlignment) {
        mContext = context
        this.age = age
        paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = backgroundColor
        textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
        textPaint.color = -0x1
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.textSize = UIUtils.getPixels(10f).toFloat()
        this.mResId = mResId
    }

    constructor(context: Context, age: String?, backgroundColor: Int, mResId: Int) : this(
            context, age, backgroundColor, mResId, ALIGN_BOTTOM)

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint)
    }

    /**
     * 获取要画的drawable：圆角背景、性别图标和年龄文字
     *
     * @return 绘制失败时返回空的ColorDrawable
     */
    override fun getDrawable(): Drawable? {
        // Sizes are in UIUtils.getPixels units. The bitmap is left+33 wide and 20 high. The pill
        // runs from x=left to the right edge and from y=0 to 16, which leaves a transparent gap on
        // the left and a 4-unit strip below.
        var drawable: Drawable? = null
        try {
            val left = UIUtils.getPixels(5f).toFloat()
            val bitmapWidth = UIUtils.getPixels(33f) + left.toInt()
            val bitmap = BitmapUtils.createBitmap(bitmapWidth,
                    UIUtils.getPixels(20f), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawRoundRect(left, 0f, bitmap.width.toFloat(),
                    UIUtils.getPixels(16f).toFloat(), UIUtils.getPixels(8.5f).toFloat(),
                    UIUtils.getPixels(8.5f).toFloat(), paint)
            canvas.drawText(age!!, left + UIUtils.getPixels(16f),
                    UIUtils.getPixels(11f).toFloat(), textPaint)
            // The 10×10 icon sits at x=left+5..left+15, y=3, just before the text, which starts at
            // left+16. An unusable icon is skipped, and the pill still shows the age.
            val iconBitmap = BitmapUtils.decodeOptimized(mContext, mResId,
                    UIUtils.getPixels(10f), UIUtils.getPixels(10f))
            if (BitmapUtils.canUse(iconBitmap)) {
                canvas.drawBitmap(iconBitmap, left + UIUtils.getPixels(5f),
                        UIUtils.getPixels(3f).toFloat(), paint)
            }
            drawable = BitmapDrawable(mContext.resources, bitmap)
            drawable.setBounds(0, 0, bitmapWidth, UIUtils.getPixels(20f))
        } catch (e: Exception) {
        } catch (e: OutOfMemoryError) {
        }
        // Any exception or OutOfMemoryError while building, including one from a null age, yields
        // an empty ColorDrawable, so this never returns null.
        return drawable ?: ColorDrawable()
    }

    companion object {

        /** 用于替换的字符串 */
        const val REPLACE = "\$\$%\$\$##@@@@##\$\$%\$\$*&*&"
    }
}
