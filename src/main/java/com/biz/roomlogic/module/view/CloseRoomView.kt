/*
 * Shows a panel inflated from a layout that offers to keep or close the current room. The keep and
 * close buttons, their icons and the outer closeLayout all share one click handler, and the panel
 * starts hidden. Keep is passed to the attached CloseRoomCell, close quits the room through
 * RoomInfoHelper, and a tap on closeLayout hides the panel.
 */
package com.biz.roomlogic.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.biz.roomlogic.R
import com.biz.roomlogic.module.cell.CloseRoomCell
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.utils.ClickValidUtil

class CloseRoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var cell: CloseRoomCell? = null

    /**
     * Child views exist only after inflation completes, so the listeners are attached here rather
     * than in the constructor.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.keepBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.keepIcon).setOnClickListener(this)
        findViewById<TextView>(R.id.closeBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.closeIcon).setOnClickListener(this)
        findViewById<CloseRoomView>(R.id.closeLayout).setOnClickListener(this)
        visibility = View.GONE
    }

    override fun onClick(v: View) {
        // A tap rejected by the shortest ClickValidUtil throttle is ignored before any branch
        // runs.
        if (!ClickValidUtil.clickValiShortest()) return

        when (v.id) {
            R.id.keepBtn, R.id.keepIcon -> {
                // If no cell has been attached, keep does nothing.
                cell?.keepRoom()
            }

            R.id.closeBtn, R.id.closeIcon -> {
                RoomInfoHelper.getInstance().quitRoom("1")
            }
            R.id.closeLayout -> {
                visibility = View.GONE
            }
        }
    }
}
