/*
 * Draws one dot per page in a horizontal row and marks the dot of the current ViewPager2 page as
 * selected. refresh builds the dots, bind hooks up a page callback that forwards each selected
 * position to select, and select moves the selected state from the last index to the new one.
 * Attaching and detaching re-register and remove that callback.
 */
package com.biz.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.biz.utils.UIUtils

class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int
= 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * A single lazy instance, so each unregister call removes exactly the callback that was
     * registered.
     */
    private val pageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        }
    }
    private var childPadding: Int = 0
    private var childSize: Int = 0

    init {
        orientation = HORIZONTAL
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator, defStyleAttr, 0)
        childPadding = ta.getDimensionPixelSize(R.styleable.ViewPagerIndicator_childPadding, UIUtils.getPixels(7.0f))
        childSize = ta.getDimensionPixelSize(R.styleable.ViewPagerIndicator_childSize, UIUtils.getPixels(5.0f))
        ta.recycle()

    }

    private var viewPager: ViewPager2? = null

    private var lastSize = 0;
    fun bind(viewPager: ViewPager2) {
        this.viewPager = viewPager
        // Unregistering first keeps repeated bind calls from registering the callback twice.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewPager?.let {
            it.unregisterOnPageChangeCallback(pageChangeCallback)
            it.registerOnPageChangeCallback(pageChangeCallback)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    fun refresh(size: Int) {
        // Example: refresh(3) builds three dots with start margins 0, childPadding and
        // childPadding. Calling refresh(3) again returns here and keeps the selection, and
        // refresh(0) on a fresh view does nothing because lastSize starts at 0.
        if (size == lastSize) {
            return
        }

        lastSize = size
        removeAllViews()
        for (i in 0 until size) {
            View(context).also {
                val padding = if (i == 0) 0 else childPadding;
                it.setBackgroundResource(R.drawable.bg_viewpager_indicator)
                addView(it, LayoutParams(childSize, childSize).also { lp ->
                    lp.marginStart = padding
                })
            }
        }
        select(0)
    }

    private var lastSelectIndex = 0
    internal fun select(index: Int) {
        getView(lastSelectIndex)?.isSelected = false
        getView(index)?.isSelected = true
        lastSelectIndex = index
    }

    private fun getView(index: Int): View? {
        // Any exception from getChildAt turns into null, so select skips an index that has no dot.
        return try {
            getChildAt(index)
        } catch (e: Exception) {
            null
        }
    }
}
