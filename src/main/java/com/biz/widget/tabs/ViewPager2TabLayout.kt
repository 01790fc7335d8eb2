/*
 * Lays out one TextView per title in a horizontal row and paints a small rounded indicator under
 * the selected one. Clicking a tab asks the bound ViewPager2 to change page. Its onPageSelected
 * callback then recolours the tabs through onSelect and invalidates, so dispatchDraw repaints the
 * indicator under the child at lastIndex. Colours, text size, margins and indicator size come from
 * the ViewPager2TabLayout attributes, with the field values as defaults.
 */
package com.biz.widget.tabs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.viewpager2.widget.ViewPager2

import com.biz.utils.getDp
import com.biz.utils.module_log.LogUtils
import com.biz.widget.R

/**
 * 一个基于ViewPager2+TextView的TabLayout
 * 目的是自定义选择时的底部指示器
 *
 * ## 绑定tabs
 * addTabs(arrayOf("推荐", "TAB"), 0)
 *
 * ## 绑定ViewPager2
 * bindViewPager2(viewPager2)
 *
 */
class ViewPager2TabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @ColorInt
    private var tabColor = Color.parseColor("#98a5b6")

    @ColorInt
    private var tabSelectColor = Color.parseColor("#333333")

    @Dimension
    private var tabTextSize = getDp(15)

    /**
     * One LayoutParams object is passed to every tab, so all tabs share the same margins.
     */
    private val tabParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    @Dimension
    private var indicatorWidth = getDp(3)

    @Dimension
    private var indicatorHeight = getDp(3)

    @Dimension
    private var indicatorTopMargin = getDp(2)

    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * -1 means nothing is selected yet. getChildAt returns null for it, so onSelect and
     * dispatchDraw skip the missing view.
     */
    private var lastIndex = -1
    private var pager: ViewPager2? = null

    private val pagerListener = PagerChangeListener()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ViewPager2TabLayout, defStyleAttr, 0)
        val tabMarginStart = a.getDimensionPixelSize(R.styleable.ViewPager2TabLayout_tabMarginStart, 0)
        val tabMarginEnd = a.getDimensionPixelSize(R.styleable.ViewPager2TabLayout_tabMarginEnd, getDp(19))
        tabColor = a.getColor(R.styleable.ViewPager2TabLayout_tabColor, tabColor)
        tabSelectColor = a.getColor(R.styleable.ViewPager2TabLayout_tabSelectColor, tabSelectColor)
        tabTextSize = a.getDimensionPixelSize(R.styleable.ViewPager2TabLayout_tabTextSize, tabTextSize)
        // Read after tabSelectColor, so an indicator colour left unset follows the selected-text
        // colour from XML.
        indicatorPaint.color = a.getColor(R.styleable.ViewPager2TabLayout_tabIndicatorColor, tabSelectColor)
        indicatorWidth = a.getDimensionPixelSize(R.styleable.ViewPager2TabLayout_indicatorWidth, indicatorWidth)
        indicatorHeight = a.getDimensionPixelSize(R.styleable.ViewPager2TabLayout_indicatorHeight, indicatorHeight)
        indicatorTopMargin = a.getDimensionPixelSize(R.styleable.ViewPager2TabLayout_indicatorTopMargin, indicatorTopMargin)
        a.recycle()

        orientation = HORIZONTAL

        tabParams.marginStart = tabMarginStart
        tabParams.marginEnd = tabMarginEnd

        // Bottom padding reserves exactly the indicator margin plus its height below the tabs,
        // which is where dispatchDraw paints it.
        setPadding(0, 0, 0, indicatorHeight + indicatorTopMargin)

        // Marks this layout as drawing content of its own (the indicator) rather than only its
        // children.
        setWillNotDraw(false)
    }

    fun addTabs(tabs: Array<String>, selectedIndex: Int) {
        addTabs(tabs.toList(), selectedIndex)
    }

    /**
     * Replaces all tabs. The initial selectedIndex is coloured directly, but later clicks only
     * forward to the pager, so without a bound ViewPager2 a click changes nothing.
     */
    fun addTabs(tabs: List<String>, selectedIndex: Int = 0) {
        removeAllViews()
        tabs.forEachIndexed { index, it ->
            val textView = TextView(context)

            textView.text = it
            // tabTextSize is already in pixels, so it is set with COMPLEX_UNIT_PX to avoid scaling
            // it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize.toFloat())
            textView.setTextColor(tabColor)
            textView.setPadding(getDp(6), getDp(6), getDp(6), 0)

            textView.setOnClickListener {
                select(index)
            }

            addView(textView, tabParams)
        }
        onSelect(selectedIndex)
    }

    fun bindViewPager2(viewPager: ViewPager2) {
        // Unregisters from the previous pager first, so the single listener is never attached to
        // two pagers.
        pager?.unregisterOnPageChangeCallback(pagerListener)
        pager = viewPager
        pager?.registerOnPageChangeCallback(pagerListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pager?.unregisterOnPageChangeCallback(pagerListener)
    }

    private fun select(index: Int) {
        pager?.setCurrentItem(index)
    }

    private fun onSelect(index: Int) {
        (getChildAt(lastIndex) as? TextView)?.setTextColor(tabColor)
        (getChildAt(index) as? TextView)?.setTextColor(tabSelectColor)
        lastIndex = index
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)

        // Drawn after the children, so the indicator lies on top. For example, a tab at left 100
        // that is 60 wide, with indicatorWidth 9, gives left 100+30-4 = 126 by integer division.
        val tv = getChildAt(lastIndex) as? TextView ?: return

        val left = tv.left + tv.width / 2 - indicatorWidth / 2
        val top = tv.bottom + indicatorTopMargin

        val rect = RectF(left.toFloat(), top.toFloat(), (left + indicatorWidth).toFloat(), (top + indicatorHeight).toFloat())
        canvas?.drawRoundRect(rect, 40f, 40f, indicatorPaint)
    }

    inner class PagerChangeListener : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Only logs scroll progress. The indicator moves when a page is selected rather than
            // following the scroll.
            LogUtils.i("qiantao", "position: $position, positionOffset: $positionOffset, positionOffsetPixels: $positionOffsetPixels")
        }

        override fun onPageSelected(position: Int) {
            onSelect(position)

            invalidate()
        }
    }
}
