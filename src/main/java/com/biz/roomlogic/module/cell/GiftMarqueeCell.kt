/*
 * Shows gift marquee entries one at a time from a queue. Entries for the current room go to the
 * front of the deque and entries for other rooms go to the back. start takes the front entry on
 * the UI thread and hands it to the view, and the view's onEnd callback calls start again. This
 * chain empties the queue one run at a time.
 */
package com.biz.roomlogic.module.cell

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.biz.roomlogic.R
import com.biz.roomlogic.entity.GiftMarqueeEntity
import com.biz.roomlogic.module.event.RoomShowMarqueeGift
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.gift.GiftMarqueeView
import com.biz.utils.UIUtils
import com.biz.utils.module_thread.task.ThreadPool

import java.util.ArrayDeque

class GiftMarqueeCell :RoomCell<GiftMarqueeView>() {

    private val messageQueue = ArrayDeque<GiftMarqueeEntity>()

    override fun onAttach() {
        super.onAttach()
        mView?.onEnd = {
            start()
        }
    }

    private fun show(entity: GiftMarqueeEntity?) {
        if (entity == null) return
        if (TextUtils.equals(entity.roomId, RoomInfoHelper.getInstance().roomId)) {
            // If the queue holds [B from another room] and A arrives for this room, the queue
            // becomes [A, B], so A is shown next.
            messageQueue.addFirst(entity)
        } else {
            messageQueue.addLast(entity)
        }
        // While the view is visible, nothing is started here, and the new entry waits for the next
        // onEnd.
        if (view?.visibility != View.VISIBLE) {
            start()
        }
    }

    private fun start(){
        ThreadPool.runOnUiThread {
            // With an empty queue, start returns without touching the view, which ends the onEnd
            // chain.
            val first = messageQueue.pollFirst() ?: return@runOnUiThread
            view?.run(first)
        }
    }

    override fun onDetach() {
        // The view is stopped before super.onDetach runs, and pending entries are dropped
        // afterwards.
        mView?.stop()
        super.onDetach()
        messageQueue.clear()
    }

    override fun generateLayoutParams(roomModel: Int): ViewGroup.LayoutParams {
        // Full width, 128 converted through UIUtils.getPixels for the height, pinned to the
        // parent's top.
        return ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, UIUtils.getPixels(128f)).also {
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    override fun changeRoomModel(roomModel: Int) {
        TODO("Not yet implemented")
    }

    override fun getLayoutId(): Int {
        return R.layout.room_layout_gift_marquee
    }

    override fun handleEvent(event: Any) {
        when (event) {
            is RoomShowMarqueeGift -> {
                show(event.entity)
            }
            else -> {}
        }
    }
}
