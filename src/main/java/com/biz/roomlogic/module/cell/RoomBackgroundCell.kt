/*
 * Shows the room background as an ImageView inflated from its layout and ignores every room event.
 */
package com.biz.roomlogic.module.cell

import android.widget.ImageView
import com.biz.roomlogic.R

class RoomBackgroundCell: RoomCell<ImageView>() {
    override fun getLayoutId(): Int
        = R.layout.room_layout_background

    override fun handleEvent(event: Any) {

    }
}
