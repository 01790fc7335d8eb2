/*
 * Shows the room's seats as a four-column grid and sends each per-seat UI command to the cell
 * bound for that seat. Every method turns a seatId into an adapter position by subtracting one, so
 * seat 1 is position 0 and seat 6 is the second row, second column. Commands for seats with no
 * bound holder do nothing. Setup runs only after inflation, so refreshList and updateItem do
 * nothing before then, and detaching stops finger and SVGA animations.
 */
package com.biz.roomlogic.module.view

import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.chatapi.bean.ChatMessage
import com.biz.roomlogic.entity.RoomSeatInfo
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.skinlib.SkinKit
import com.biz.utils.UIUtils

class AnchorListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var anchorListAdapter: AnchorListAdapter? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        initView()
    }

    private fun initView() {
        // The grid runs right to left when SkinKit reports isAr, so seat 1 sits in the right-hand
        // column.
        layoutDirection =
            if (SkinKit.getInstance().isAr) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        anchorListAdapter = AnchorListAdapter(context)
        // Stable ids with no item animator let single-seat refreshes redraw in place without
        // change animations.
        anchorListAdapter!!.setHasStableIds(true)
        layoutManager = GridLayoutManager(context, 4)
        itemAnimator = null
        adapter = anchorListAdapter
    }

    fun refreshList(data: List<RoomSeatInfo>?) {
        anchorListAdapter?.refreshList(data)
    }

    fun updateItem(bean : RoomSeatInfo){
        try {
            // Any Throwable raised while refreshing is caught and dropped, so a bad seat update
            // leaves the grid as it was.
            anchorListAdapter?.refreshItem(bean, bean.seatId - 1)
        } catch (e: Throwable) {
        }
    }


    fun playFingerAnim(msg : ChatMessage, seatInfo: RoomSeatInfo){
        // This is null when the seat's cell is not currently laid out, and the call then returns
        // without playing anything.
        val holder = findViewHolderForAdapterPosition(seatInfo.seatId - 1)
       if(holder == null || holder !is AnchorListAdapter.AnchorListViewHolder){
           return
       }
        holder.playFingerAnim(msg)
    }

    fun stopFingerAnim(seatInfo: RoomSeatInfo){
        val holder = findViewHolderForAdapterPosition(seatInfo.seatId - 1)
        if(holder == null || holder !is AnchorListAdapter.AnchorListViewHolder){
            return
        }
        holder.stopFingerAnim()
    }

    fun playSvgaAnim(msg: ChatMessage,seatInfo: RoomSeatInfo){
        val holder = findViewHolderForAdapterPosition(seatInfo.seatId - 1)
        if(holder == null || holder !is AnchorListAdapter.AnchorListViewHolder){
            return
        }
        holder.playSvgaAnim(msg)
    }

    fun stopSvgaAnim(seatInfo: RoomSeatInfo){
        val holder = findViewHolderForAdapterPosition(seatInfo.seatId - 1)
        if(holder == null || holder !is AnchorListAdapter.AnchorListViewHolder){
            return
        }
        holder.stopSvgaAnim()
    }

    fun playAnim(seatInfo: RoomSeatInfo) {
        val holder = findViewHolderForAdapterPosition(seatInfo.seatId - 1) ?: return
        if (holder is AnchorListAdapter.AnchorListViewHolder) {
            // The speaking animation starts only for an occupied seat whose muteStatus is 0 and
            // micStatus is 1; in any other state the call does nothing.
            if (!TextUtils.isEmpty(seatInfo.uid)
                && seatInfo.muteStatus == 0
                && seatInfo.micStatus == 1
            ) {
                holder.startAnim()
            }
        }
    }

    fun stopAnim(seatId: Int) {
        val holder = findViewHolderForAdapterPosition(seatId - 1)
        if (holder is AnchorListAdapter.AnchorListViewHolder) {
            holder.stopAnim()
        }
    }

    fun getViewPointByUid(uid: String?): Point? {
        // A seat id below 1 means the uid holds no seat, so no point is returned.
        var seatId = RoomInfoHelper.instance.getUserSeatId(uid)
        if (seatId < 1) {
            return null
        }
        val holder = findViewHolderForAdapterPosition(seatId - 1) ?: return null
        val view = holder.itemView ?: return null
        val point = Point()
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        // The result is the cell's on-screen centre shifted up and left by getPixels(75f); for
        // example, a cell at (100, 200) sized 80×80 gives (140 − offset, 240 − offset).
        point.x = loc[0] + view.width / 2 - UIUtils.getPixels(75f)
        point.y = loc[1] + view.height / 2 - UIUtils.getPixels(75f)
        return point
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val childCount = childCount
        // This stops animations on holders at adapter positions 0 up to the child count minus one.
        for (i in 0 until childCount) {
            val holder = findViewHolderForAdapterPosition(i)
            if (holder is AnchorListAdapter.AnchorListViewHolder) {
                holder.stopFingerAnim()
            }
            if (holder is AnchorListAdapter.AnchorListViewHolder) {
                holder.stopSvgaAnim()
            }
        }
    }
}
