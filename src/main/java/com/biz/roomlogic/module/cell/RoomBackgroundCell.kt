package com.biz.roomlogic.module.cell

import android.widget.ImageView
import com.biz.roomlogic.R

/**
 * Holds only the background layout; room events are ignored.
 */
class RoomBackgroundCell: RoomCell<ImageView>() {
    override val layoutId: Int
        get() = R.layout.room_layout_background

    override fun handleEvent(event: Any) {

    }
}
