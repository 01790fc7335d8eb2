/*
 * Wraps an inflated layout holding an SVGA animation view and a ProgressBar, and lets XML
 * attributes override the size of either. Sizes are read once during construction. Visibility
 * changes then start or stop the animation. setProgress and getProgress pass straight through to
 * the bar.
 */
package com.biz.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.biz.utils.module_log.LogUtils
import com.biz.widget.svga.CompatSVGAImageView

class ProgressView(context: Context, attrs: AttributeSet?, defStyle: Int)
    : LinearLayout(context, attrs, defStyle) {

    /**
     * Both secondary constructors delegate to the primary one, so init and initView run once per
     * instance.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var svg: CompatSVGAImageView? = null
    private var progressView: ProgressBar? = null
    /**
     * -1 marks a dimension as unset, so the inflated layout's own size is kept; an explicit 0
     * counts as set.
     */
    private var svgWidth = -1
    private var svgHeight = -1
    private var progressBarWidth = -1
    private var progressBarHeight = -1

    init {
        initView(attrs)
    }

    fun initView(attrs: AttributeSet?) {

        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ProgressView)
            svgWidth = array.getDimensionPixelSize(R.styleable.ProgressView_svgWidth, -1)
            svgHeight = array.getDimensionPixelSize(R.styleable.ProgressView_svgHeight, -1)
            progressBarWidth = array.getDimensionPixelSize(R.styleable.ProgressView_progressBarWidth, -1)
            progressBarHeight = array.getDimensionPixelSize(R.styleable.ProgressView_progressBarHeight, -1)
            array.recycle()
            LogUtils.i("ProgressView", "svgHeight =${svgHeight}")
        }

        // Inflating with attachToRoot true adds the layout to this view and returns this view, so
        // the lookups below search the new children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_progress, this, true)

        svg = view.findViewById(R.id.svg)
        progressView = view.findViewById(R.id.progress_bar)

        if (svgWidth >= 0 || svgHeight >= 0) {
            val svgParams = svg?.layoutParams
            // Only the given dimensions override; for example, svgWidth -1 with svgHeight 48 keeps
            // the layout's width and sets the height to 48 px.
            svgParams?.width = if (svgWidth < 0) svgParams.width else svgWidth
            svgParams?.height = if (svgHeight < 0) svgParams.height else svgHeight
            svg?.layoutParams = svgParams
            LogUtils.i("ProgressView", "svgHeight =${svgHeight}")
        }

        if (progressBarWidth >= 0 || progressBarHeight >= 0) {
            val progressBarParams = progressView?.layoutParams
            progressBarParams?.width = if (progressBarWidth < 0) progressBarParams.width else progressBarWidth
            progressBarParams?.height = if (progressBarHeight < 0) progressBarParams.height else progressBarHeight
            progressView?.layoutParams = progressBarParams
        }

        // Also sets the bar's minimum height, so it is not measured shorter than the requested
        // height.
        if (progressBarHeight >= 0) {
            progressView?.minimumHeight = progressBarHeight
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // VISIBLE starts the animation only when it is not already running, GONE stops it
        // completely, and INVISIBLE leaves it as it is.
        when (visibility) {
            View.VISIBLE -> {
                if (svg?.isAnimating != true) svg?.startSVGAAnim("bubble_download.svga", -1)
            }
            View.GONE -> {
                if (svg?.isAnimating == true) svg?.stopAnimCompletely()
            }
        }
    }

    fun setProgress(progress: Int) {
        progressView?.progress = progress
    }

    /**
     * Returns 0 when the bar was not found in the layout.
     */
    fun getProgress(): Int {
        return progressView?.progress ?: 0
    }

}
