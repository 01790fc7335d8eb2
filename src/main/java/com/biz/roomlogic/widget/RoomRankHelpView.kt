/*
 * Shows a help text in a popup below an anchor view. The popup is inflated from
 * rank_help_popuplayout through BasePopupWindow's layout property. It is focusable, dismissible by
 * touching outside, and UIUtils.getPixels(20f) narrower than the screen.
 */
package com.biz.roomlogic.widget

import android.content.Context
import android.view.View
import android.widget.TextView

import com.biz.roomlogic.R
import com.biz.utils.UIUtils
import com.biz.widget.pop.BasePopupWindow

class RoomRankHelpView(context: Context) : BasePopupWindow(context) {
	init {
		init()
		setOutsideTouchable(true)
		isFocusable = true
		isTouchable = true
		width = UIUtils.SCREEN_WIDTH - UIUtils.getPixels(20f)
	}
	fun destroy() {
	}
	override val layout: Int get() {
		return R.layout.rank_help_popuplayout
	}

	fun show(anchor:View, txt:String) {
		contentView.findViewById<TextView>(R.id.txt_notice).text = txt
		showAsDropDown(anchor)
	}
}
