/*
 * Builds a preview bubble for an emoji: a background view with a square image view laid over its
 * top part. Both are sized from one grid column's width. setTran moves both so their bottoms sit
 * above a given point, with the image lifted clear of the background's extra height. setData
 * records the entity's file path in currentPath and preList, and release clears the shown image.
 */
package com.biz.emote

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.biz.emote.entity.EmoteEntity
import com.biz.utils.LayoutUtils
import com.biz.utils.UIUtils
import java.util.ArrayList

class PreEmojiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var lineCount = DEFAULT_LINE_COUNT
    /**
     * Without attrs this stays 20. With attrs but no marginHorizontal, it becomes DEFAULT_MARGIN
     * (10).
     */
    private var margin = 20
    var bgWidth = 0
    var bgHeight = 0
    private lateinit var bgView: View
    private lateinit var preView: ImageView
    var imageHeight = 0
    var imageWidth = 0
    private val preList = ArrayList<String>()
    private var currentPath: String? = null

    companion object {
        const val DEFAULT_LINE_COUNT = 4
        const val DEFAULT_MARGIN = 10
    }

    init {
        attrs?.apply {
            val array = context.obtainStyledAttributes(attrs, R.styleable.PreEmojiView)
            lineCount = array.getInteger(R.styleable.PreEmojiView_lineCount, lineCount)
            margin = array.getDimensionPixelSize(R.styleable.PreEmojiView_marginHorizontal, DEFAULT_MARGIN)
            array.recycle()
        }
        // For example, on a 1080 px screen with no attrs, (1080 - 40) / 4 = 260. With attrs but no
        // margin set, (1080 - 20) / 4 = 265.
        bgWidth = (UIUtils.getScreenWidth() - margin * 2) / lineCount
        // The background is one column wide plus getPixels(10f) taller than wide, which leaves a
        // strip below the image.
        bgHeight = bgWidth + UIUtils.getPixels(10f)
        bgView = View(context)
        bgView.setBackgroundResource(R.drawable.bg_emoji_pop)
        addView(bgView, LayoutUtils.createOriginFrame(bgWidth, bgHeight))
        imageWidth = bgWidth
        imageHeight = bgWidth
        preView = ImageView(context)
        preView.scaleType = ImageView.ScaleType.CENTER_CROP
        val params = LayoutUtils.createOriginFrame(imageWidth, imageHeight)
        // The image is the same width as the background, so both offsets here work out to 0.
        params.topMargin = (bgWidth - imageHeight) / 2
        params.leftMargin = (bgWidth - imageWidth) / 2
        addView(preView, params)
    }

    fun setData(entity: EmoteEntity) {
        currentPath = entity.filePath.absolutePath
        currentPath?.apply {
            preList.add(this)
        }
    }

    /**
     * Clears only the drawable. preList and currentPath are left unchanged.
     */
    fun release(entity: EmoteEntity) {
        preView.setImageDrawable(null)
    }

    fun setBgResId(resId: Int) {
        bgView.setBackgroundResource(resId)
    }

    fun setTran(x: Int, y: Int) {
        preView.translationX = x.toFloat()
        // The image bottom lands getPixels(10f) above y. Since bgHeight = imageHeight +
        // getPixels(10f), its top lines up with the background's top at y - bgHeight.
        preView.translationY = y.toFloat() - imageHeight - UIUtils.getPixels(10f)
        bgView.translationX = x.toFloat()
        bgView.translationY = y - bgHeight.toFloat()
    }
}
