/*
 * Text-only tab. inflateCustomView builds a TextView styled from the tab layout and wraps it in a
 * ScaleLayout. It keeps the TextView so that setTitle can update it later. When the layout has
 * scaling enabled, animator updates enlarge the text by up to MAX_SCALE_OFFSET.
 */
package com.google.android.material.tabs

import android.view.View
import android.widget.TextView

class SimpleTextTabInfo(private var title: CharSequence?) : TabInfo() {
    protected var titleTextView: TextView? = null
    fun setTitle(title: CharSequence?) {
        this.title = title
        titleTextView?.text = title
    }

    override fun onAnimatorUpdate(tabLayout: ViewPageTabLayout?, customView: View, percent: Float) {
        if (tabLayout != null && tabLayout.isEnableScale) {
            val scaleLayout = customView as ScaleLayout
            // A percent of 1.0 gives a scale of 1.1 and a percent of 0.5 gives 1.05; the cast
            // assumes the view came from inflateCustomView.
            val scale = MAX_SCALE_OFFSET * percent
            scaleLayout.setChildScale(1 + scale, 1 + scale)
        }
    }

    override fun inflateCustomView(tabLayout: ViewPageTabLayout): View {
        val context = tabLayout.context
        titleTextView = TextView(context)
        inheritTabLayoutStyle(titleTextView!!, tabLayout)
        titleTextView!!.text = title
        return ScaleLayout(titleTextView!!)
    }
}
