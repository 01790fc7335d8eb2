/*
 * Base class for dialogs. init reads the subclass hooks for layout, animation, gravity, width and
 * height, and applies them to the window. It also sets a transparent background and lets the
 * dialog be dismissed by back or outside touch. Subclasses must call init themselves. show and
 * dismiss catch exceptions and log them as warnings, so a failed show or dismiss does not crash
 * the caller.
 */
package com.biz.yuanyue.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.biz.yuanyue.R
import com.biz.yuanyue.util.LogUtil
import com.biz.yuanyue.util.UIUtils

abstract class BaseDialog @JvmOverloads constructor(context: Context, theme: Int = R.style.BaseDialog) : Dialog(context, theme) {

    /**
     * A return of 0 from getLayout or getAnimationStyle skips that step. The window attributes are
     * read, changed, then written back in one assignment.
     */
    open fun init() {
        if (getLayout() != 0) {
            setContentView(getLayout())
        }
        if (getAnimationStyle() != 0) {
            val dialogWindow = window
            dialogWindow?.setWindowAnimations(getAnimationStyle())
        }
        val dialogWindow = window
        val lp = dialogWindow?.attributes
        lp?.gravity = getGravity()
        lp?.width = getWidth()
        lp?.height = getHeight()
        window?.attributes = lp
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }


    /**
     * By default the dialog spans the full screen width.
     */
    open fun getWidth(): Int {
        return UIUtils.getScreenWidth()
    }

    abstract fun getLayout(): Int

    /**
     * Any exception from showing is logged and dropped, so the dialog may silently not appear.
     */
    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            LogUtil.w("BaseDialog", e.toString())
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtil.w("BaseDialog", e.toString())
        }
    }

    open fun getAnimationStyle(): Int {
        return R.style.popupAnimation
    }

    open fun getGravity(): Int {
        return Gravity.CENTER
    }

    open fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
