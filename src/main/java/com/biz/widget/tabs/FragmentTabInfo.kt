package com.biz.widget.tabs

import android.os.Bundle

import com.google.android.material.tabs.TabInfo

/**
 * 有些TabInfo需要预加载
 */
abstract class FragmentTabInfo(open val args: Bundle?, open val isPreLoad: Boolean) : TabInfo() {

}
