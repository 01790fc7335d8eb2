/*
 * Shows a fixed-size RoomMusicPlayingView in the bottom end corner above bottom_view and toggles
 * it from SHOW_MUSIC_CONTROLLER notifications. It listens on RoomNotificationCenter only between
 * onAttach and onDetach, keyed by its class name, and ignores room events.
 */
package com.biz.roomlogic.module.cell

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.RoomMusicPlayingView
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.UIUtils

class RoomMusicPlayingCell : RoomCell<RoomMusicPlayingView>(), RoomObserver {
    override fun handleEvent(event: Any) {
    }

    override fun getLayoutId(): Int {
        return R.layout.room_layout_music_playing
    }

    override fun generateLayoutParams(roomModel: Int): ViewGroup.LayoutParams {
        // Size is 49 by 51 through UIUtils.getPixels, with margins of 20 below and at the end.
        var layoutParams = ConstraintLayout.LayoutParams(
            UIUtils.getPixels(49f),
            UIUtils.getPixels(51f)
        )
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToTop = R.id.bottom_view
        layoutParams.bottomMargin = UIUtils.getPixels(20f)
        layoutParams.setMarginEnd(UIUtils.getPixels(20f))
        return layoutParams
    }

    override fun onAttach() {
        super.onAttach()
        RoomNotificationCenter.instances.addObserver(this::class.java.simpleName, this)
    }

    override fun onDetach() {
        super.onDetach()
        RoomNotificationCenter.instances.removeObserver(this::class.java.simpleName)
    }

    override fun roomObserver(id: Int, vararg arg: Any?) {
        if (id == RoomObserver.SHOW_MUSIC_CONTROLLER) {
            // A negative mySeatId hides the controller whatever the argument: mySeatId -1 with
            // true still gives GONE.
            if (RoomInfoHelper.instance.mySeatId < 0) {
                mView?.visibility = View.GONE
            } else if (arg.isNotEmpty() && arg[0] is Boolean) {
                val isShow = arg[0] as Boolean
                mView?.visibility = if (isShow) {
                    View.VISIBLE
                } else View.GONE
            }
        }
    }
}
