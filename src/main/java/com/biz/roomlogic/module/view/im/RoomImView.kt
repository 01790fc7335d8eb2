/*
 * Hosts the room chat RecyclerView in a FrameLayout and keeps RoomImHelper told which item is last
 * visible and how far it is from the end. addImMsg appends one message, while refreshMsg and
 * clearMsg replace the whole list and jump to the end. Every scroll and every add updates the
 * stored positions.
 */
package com.biz.roomlogic.module.view.im

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.chatapi.bean.ChatMessage
import com.biz.roomlogic.module.helper.RoomImHelper

/**
 * 房间聊天列表：最新消息在底部。A new message scrolls the list down only when the list was already
 * at the bottom, so reading older messages is not interrupted.
 */
class RoomImView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    private val adapter = ChatRoomAdapter(context)
    private val list = RecyclerView(context)

    init {
        // stackFromEnd lays out a short list against the bottom edge, so a few messages sit at the
        // bottom rather than at the top.
        layoutManager.stackFromEnd = true
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.itemAnimator = null
        list.overScrollMode = OVER_SCROLL_NEVER
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updatePosition()
            }
        })
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun addImMsg(msg: ChatMessage) {
        // This is checked before adding. With 5 items, a last visible position of 4 counts as at
        // the bottom, so after the add the list scrolls to item 5. A last visible position of 2
        // leaves the list where it is.
        val atBottom = adapter.itemCount == 0
                || layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1
        adapter.add(msg)
        if (atBottom) {
            scrollToEnd()
        }
        updatePosition()
    }

    fun refreshMsg(list: List<ChatMessage>) {
        adapter.refreshList(list)
        scrollToEnd()
    }

    fun clearMsg(list: List<ChatMessage>) {
        adapter.refreshList(list)
        scrollToEnd()
    }

    private fun scrollToEnd() {
        if (adapter.itemCount > 0) {
            list.scrollToPosition(adapter.itemCount - 1)
        }
    }

    // 消息在列表中的位置、距离底部的位置
    private fun updatePosition() {
        val last = layoutManager.findLastVisibleItemPosition()
        RoomImHelper.getInstance().currentPosition = last
        // This counts the items below the last visible one: 10 items with last visible 7 gives 2.
        // It is -1 for both values when nothing is laid out.
        RoomImHelper.getInstance().bottomPosition = if (last < 0) -1 else adapter.itemCount - 1 - last
    }
}
