/*
 * Listener contract with three tab-selection callbacks for ViewPageTabLayout, each taking a
 * nullable Tab.
 */
package com.google.android.material.tabs

interface OnTabSelectedListener {
    fun onTabSelected(tab: ViewPageTabLayout.Tab?)
    fun onTabUnselected(tab: ViewPageTabLayout.Tab?)
    fun onTabReselected(tab: ViewPageTabLayout.Tab?)
}
