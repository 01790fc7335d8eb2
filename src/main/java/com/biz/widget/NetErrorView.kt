/*
 * Builds, in code, a vertically centered error panel with a message line above a refresh button.
 * Callers fill it through setErrorTips, setErrorTop and setRefreshText. They handle retries by
 * assigning refreshListener, which the button's click handler invokes.
 */
package com.biz.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.biz.utils.LayoutUtils
import com.biz.utils.UIUtils

/**
 * 网络请求失败时显示的错误视图
 */
class NetErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    lateinit var errorTips: TextView
    lateinit var refreshBtn: TextView

    /**
     * Invoked on each refresh tap; while it is null, a tap does nothing.
     */
    var refreshListener: (() -> Unit)? = null


    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER

        errorTips = TextView(context)
        errorTips.gravity = Gravity.CENTER
        errorTips.setTextColor(Color.parseColor("#ff93a4b5"))
        errorTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

        addView(errorTips, LayoutUtils.createLinear(-2, -2))

        refreshBtn = TextView(context)
        val params = LayoutUtils.createLinear(-2, 33)
        params.topMargin = UIUtils.getPixels(10f)
        refreshBtn.setPadding(UIUtils.getPixels(10f), 0, UIUtils.getPixels(10f), 0)
        refreshBtn.setTextColor(Color.parseColor("#ff333333"))
        refreshBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        refreshBtn.gravity = Gravity.CENTER
        refreshBtn.setBackgroundResource(R.drawable.bg_net_error_refresh)
        refreshBtn.setOnClickListener {
            refreshListener?.invoke()
        }
        addView(refreshBtn, params)
    }

    /**
     * Replaces the message text, which starts out empty.
     */
    fun setErrorTips(tips: String) {
        errorTips.text = tips
    }

    /**
     * Places the drawable above the tips text at its intrinsic size, because setCompoundDrawables
     * needs explicit bounds; if the resource does not resolve, the current icon stays as it is.
     */
    fun setErrorTop(resId: Int) {
        val drawable = ContextCompat.getDrawable(context, resId)
        drawable?.let {
            it.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            errorTips.setCompoundDrawables(null, it, null, null)
        }
    }

    fun setRefreshText(text: String) {
        refreshBtn.text = text
    }


}
