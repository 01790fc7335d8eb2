/*
 * Base for dialogs whose subclass supplies the layout and may override animation, gravity and
 * width, which default to a bottom-anchored, screen-wide window. Subclasses must call init
 * themselves, since the constructor does not. show and dismiss log and swallow any exception
 * instead of letting it propagate.
 */
package com.biz.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.StyleRes
import com.biz.utils.UIUtils
import com.biz.utils.module_log.LogUtils

abstract class BaseDialog @JvmOverloads constructor(
    context: Context,
    theme: Int = R.style.my_dialog
) :
    Dialog(context, theme) {

    protected fun init() {
        setContentView(getLayout())
        // A style of 0 leaves the window's animations as the theme set them.
        if (getAnimationStyle() != 0) setAnimationStyle(getAnimationStyle())
        val attributes: WindowManager.LayoutParams? = window?.attributes
        attributes?.gravity = getGravity()
        attributes?.width = getWidth()
        // Reassigning the attributes applies the changed gravity and width to the window.
        window?.attributes = attributes
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    open fun getAnimationStyle(): Int {
        return R.style.bottomToTopAnim
    }

    fun setAnimationStyle(@StyleRes style: Int) {
        window?.setWindowAnimations(style)
    }



    open fun getWidth(): Int {
        return UIUtils.getScreenWidth()
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            LogUtils.w(e.toString())
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtils.w(e.toString())
        }
    }

    abstract fun getLayout(): Int


    open fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
