/*
 * Drives a ViewPager2 from tab selection: selecting a tab sets the pager's current item to the
 * tab's position, or to 0 for a null tab, while unselect and reselect do nothing.
 */
package com.google.android.material.tabs

import androidx.viewpager2.widget.ViewPager2

internal class ViewPagerOnTabSelectedListener(private var mViewPager: ViewPager2?) :
    OnTabSelectedListener {
    override fun onTabSelected(tab: ViewPageTabLayout.Tab?) {
        mViewPager!!.currentItem = tab?.position ?: 0
    }

    override fun onTabUnselected(tab: ViewPageTabLayout.Tab?) {}
    override fun onTabReselected(tab: ViewPageTabLayout.Tab?) {}
}
