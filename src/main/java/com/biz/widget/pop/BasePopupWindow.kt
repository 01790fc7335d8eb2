/*
 * Base for popups that wrap their content, sit on a transparent background and use a shared
 * animation style. Subclasses supply a layout resource and call init themselves. Showing or
 * dismissing logs any exception instead of throwing it.
 */
package com.biz.widget.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.biz.utils.module_log.LogUtils
import com.biz.widget.R

abstract class BasePopupWindow(context: Context) : PopupWindow(context) {

    val context: Context = context

    /**
     * Reads the abstract layout, so a subclass calls this only once that value is ready. Touch and
     * focus are turned off, so the popup never takes input.
     */
    protected fun init() {
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = false
        isFocusable = false
        isTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setAnimationStyle(R.style.popup_animation)
        val root: View = LayoutInflater.from(context).inflate(layout, null, false)
        contentView = root
    }

    abstract val layout: Int

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        try {
            super.showAtLocation(parent, gravity, x, y)
        } catch (e: Exception) {
            LogUtils.e(e.toString())
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtils.e(e.toString())
        }
    }
}
