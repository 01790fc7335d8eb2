/*
 * Base for tab content. getCustomView asks the subclass to inflate its view once and caches it.
 * Position-based animator updates reach the subclass's view-based hook only after that view
 * exists.
 */
package com.google.android.material.tabs

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

abstract class TabInfo {
    private var customView: View? = null
    /**
     * Centers the text and applies the gilroy font from assets. If loading the font throws, the
     * default typeface is kept. It then copies the layout's text colors and its text size in
     * pixels.
     */
    protected open fun inheritTabLayoutStyle(textView: TextView, tabLayout: ViewPageTabLayout) {
        textView.gravity = Gravity.CENTER
        try {
            val tf: Typeface = Typeface.createFromAsset(
                textView.getResources().getAssets(),
                "fonts/gilroy.otf"
            )
            textView.typeface = tf
        } catch (e: Exception) {
        }
        textView.setTextColor(tabLayout.mTabTextColors)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabLayout.mTabTextSize)
    }

    fun getCustomView(tabLayout: ViewPageTabLayout): View {
        if (customView == null) {
            customView = inflateCustomView(tabLayout)
        }
        return customView!!
    }

    open fun onAnimatorUpdate(tabLayout: ViewPageTabLayout?, position: Int, percent: Float) {
        // Before the first getCustomView there is nothing to animate, so the update is ignored;
        // position is never used.
        if (customView == null) {
            return
        }
        onAnimatorUpdate(tabLayout, customView!!, percent)
    }

    protected abstract fun onAnimatorUpdate(
        tabLayout: ViewPageTabLayout?,
        customView: View,
        percent: Float
    )

    protected abstract fun inflateCustomView(tabLayout: ViewPageTabLayout): View

    companion object {
        // Max scale times
        const val MAX_SCALE_OFFSET = 0.1f
    }
}
