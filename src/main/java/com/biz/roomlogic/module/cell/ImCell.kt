/*
 * Shows the room's chat messages in a RoomImView. On attach it renders the full list kept by
 * RoomImHelper and registers itself as that helper's send callback. On detach it unregisters, so
 * new messages reach onSuccess only while the view exists. Messages for the finger game, slot
 * machine and dice first go to the seat animation through ReceiveSeatMsgEvent. They appear in the
 * list only when they come back with endAnim set.
 */
package com.biz.roomlogic.module.cell

import android.text.TextUtils
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.accountapi.LoginRouter
import com.biz.chatapi.ImEvent.CustomRoomMsg
import com.biz.chatapi.bean.ChatMessage
import com.biz.roomlogic.R
import com.biz.roomlogic.module.annotations.RoomModel
import com.biz.roomlogic.module.event.ClearAllMsgEvent
import com.biz.roomlogic.module.event.QuitRoomEvent
import com.biz.roomlogic.module.event.ReceiveSeatMsgEvent
import com.biz.roomlogic.module.event.RoomMenuViewEvent
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.module.helper.RoomImHelper
import com.biz.roomlogic.module.view.im.RoomImView
import com.biz.utils.UIUtils
import com.biz.utils.module_thread.task.ThreadPool

class ImCell : RoomCell<RoomImView>(),RoomImHelper.SendImCallback{
    override fun getLayoutId() = R.layout.room_layout_room_im

    fun refreshList() {
        mView?.refreshMsg(RoomImHelper.getInstance().allMsgList)
    }

    override fun onAttach() {
        super.onAttach()
        refreshList()
        RoomImHelper.getInstance().setImCallback(this)
    }

    override fun onDetach() {
        super.onDetach()
        RoomImHelper.getInstance().setImCallback(null)
    }

    override fun handleEvent(event: Any) {
        when(event){
            is QuitRoomEvent->{
            }

            is ClearAllMsgEvent->{
                mView?.clearMsg(RoomImHelper.getInstance().allMsgList)
            }
        }
    }

    override fun generateLayoutParams(@RoomModel roomModel: Int): ViewGroup.LayoutParams {
        // A height of 0 lets the constraints size the view, filling the space between the audience
        // list and the bottom view.
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
        params.topToBottom = R.id.room_audience_list
        params.bottomToTop = R.id.bottom_view
        params.topMargin = UIUtils.getPixels(10.0F)

        return params
    }


    override fun onSuccess(msg: ChatMessage) {

        when (msg.customArg1) {
            CustomRoomMsg.TYPE_ROOM_FINGER_GAME, CustomRoomMsg.TYPE_ROOM_SLOT_MACHINE, CustomRoomMsg.TYPE_ROOM_DICE -> {
                // The result animation has not played yet. If the current user sent the message,
                // RoomMenuViewEvent(false) is posted before the seat event.
                if(!msg.endAnim){
                    if (TextUtils.equals(msg.from, LoginRouter.getUserId())) {
                        RoomEventHelper.postEvent(RoomMenuViewEvent(false))
                    }
                    RoomEventHelper.postEvent(ReceiveSeatMsgEvent(msg.customArg1,msg))
                }else{
                    // The message is added on the UI thread, because this callback comes from
                    // RoomImHelper and not from the main-thread event subscription in RoomCell.
                    ThreadPool.runOnUiThread {
                        mView?.addImMsg(msg)
                    }
                }
            }

            else->{
                ThreadPool.runOnUiThread {
                    mView?.addImMsg(msg)
                }
            }
        }
    }

    override fun onError(errorCode: Int, errorMsg: String) {

    }
}
