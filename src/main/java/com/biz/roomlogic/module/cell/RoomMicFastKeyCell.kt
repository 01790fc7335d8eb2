/*
 * Places a RoomMicFastKeyView at the bottom right above bottom_view and keeps it in step with seat
 * state. Seat sync messages and room refreshes both recompute whether the logged-in user is in a
 * seat, which sets the down-mic control's visibility, while seat application changes forward their
 * count to the view.
 */
package com.biz.roomlogic.module.cell

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.accountapi.LoginRouter
import com.biz.chatapi.ImEvent.CustomRoomMsg
import com.biz.roomlogic.R
import com.biz.roomlogic.module.event.ApplySeatChangeEvent
import com.biz.roomlogic.module.event.ReceiveSeatMsgEvent
import com.biz.roomlogic.module.event.RefreshRoomEvent
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.RoomMicFastKeyView
import com.biz.utils.UIUtils

class RoomMicFastKeyCell : RoomCell<RoomMicFastKeyView>() {
    override fun getLayoutId(): Int {
        return R.layout.room_layout_micfastkeyview
    }

    override fun handleEvent(event: Any) {
        if (event is ReceiveSeatMsgEvent) {
            // Other seat message types leave the view untouched.
            if (event.eventId == CustomRoomMsg.TYPE_SYNC_MIC) {
                view?.setdownMicVisible(
                    RoomInfoHelper.instance.userInSeat(
                        LoginRouter.getUserId()
                    )
                )
            }
        } else if (event is RefreshRoomEvent) {
            // A full refresh rechecks the seat in the same way as a mic sync.
            view?.setdownMicVisible(
                RoomInfoHelper.instance.userInSeat(
                    LoginRouter.getUserId()
                )
            )
        } else if (event is ApplySeatChangeEvent) {
            view?.setApplySeatChange(event.num)
        }
    }

    override fun onAttach() {
        super.onAttach()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun generateLayoutParams(roomModel: Int): ViewGroup.LayoutParams {
        var layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Anchored to the parent's right edge and to the top of bottom_view, with margins of 46
        // and 10 converted through UIUtils.getPixels.
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToTop = R.id.bottom_view
        layoutParams.bottomMargin = UIUtils.getPixels(46f)
        layoutParams.rightMargin = UIUtils.getPixels(10f)
        return layoutParams
    }
}
