/*
 * Decodes a drawable resource at a size chosen with setSize and falls back to ImageSpan's own
 * drawable if that fails.
 */
package com.biz.widget.span

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

import com.biz.utils.BitmapUtils

/**
 * ImageSpan的子类
 * 按设置的宽高解码图片
 *
 */
class ChangeSizeImageSpan : ImageSpan {

    /**
     * Both stay 0 until setSize is called. getDrawable uses them as the decode size and as the
     * bounds, and setSize returns this for chaining.
     */
    private var width: Int = 0
    private var height: Int = 0

    fun setSize(width: Int, height: Int): ChangeSizeImageSpan {
        this.width = width
        this.height = height
        return this
    }

    private lateinit var mContext: Context
    private var mResourceId: Int = 0

    constructor(context: Context, resourceId: Int) : this(context, resourceId, ALIGN_BOTTOM)

    constructor(context: Context, resourceId: Int, verticalAlignment: Int) : super(context, resourceId, verticalAlignment) {
        mContext = context
        mResourceId = resourceId
    }

    override fun getDrawable(): Drawable {
        var d: Drawable? = null
        try {
            val bitmap = BitmapUtils.decodeOptimized(mContext,
                    mResourceId, width, height)
            d = BitmapDrawable(mContext.resources, bitmap)
            d.setBounds(0, 0, width, height)
        } catch (e: Exception) {
        }

        // If decoding throws, the ImageSpan drawable from the constructor's resource id is used
        // with its own bounds.
        return d ?: super.getDrawable()
    }

    companion object {
        /** 用于替换的字符串 */
        const val REPLACE = "\$\$"
    }
}
