/*
 * Turns a list of chat room messages into typed list rows. getItemViewType maps each message's
 * customArg1 to a private row type. getLayoutResId and getViewHolder map that same row type to a
 * layout and a holder, so the three when blocks must stay in step. A customArg1 that is not
 * recognised falls to TYPE_EMPTY and shows the empty row. The header click listener stored here is
 * forwarded only to text rows, and add appends one message while recording its adapter position.
 */
package com.biz.roomlogic.module.view.im

import android.content.Context
import android.view.View
import com.biz.chatapi.ImEvent.CustomRoomMsg
import com.biz.chatapi.bean.ChatMessage
import com.biz.roomlogic.R
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class ChatRoomAdapter(context: Context) : BaseAdapter<ChatMessage>(context) {
    /**
     * The lambda handed to text rows reads this field at click time, so setting or clearing it
     * later also affects holders that already exist.
     */
    private var onClickHeaderListener: ((View?) -> Unit)? = null

    override fun getLayoutResId(viewType: Int): Int {
        return when (viewType) {
            TYPE_EMPTY -> R.layout.item_chat_room_empty
            TYPE_TEXT -> R.layout.item_chat_room_text
            TYPE_NOTICE -> R.layout.item_chat_room_notice
            TYPE_OFFICIAL -> R.layout.item_chat_room_official
            TYPE_ENTER_ROOM -> R.layout.item_chat_room_enter_room
            TYPE_NORMAL_TIPS -> R.layout.item_chat_room_normal_tips
            TYPE_FOLLOW_TIPS -> R.layout.item_chat_room_follow
            TYPE_GIFT_TEXT -> R.layout.item_chat_room_gift_text
            TYPE_CLEAR_TEXT -> R.layout.item_chat_room_clear_msg
            TYPE_FINGER_GAME -> R.layout.item_chat_room_finger_game
            TYPE_SLOT_MACHINE -> R.layout.item_chat_room_slot_machine
            TYPE_DICE -> R.layout.item_chat_room_slot_dice
            // Shares the gift text layout with TYPE_GIFT_TEXT; only the holder built for it
            // differs.
            TYPE_YUANYUE_GIFT_TEXT -> R.layout.item_chat_room_gift_text
            else -> R.layout.item_chat_room_empty
        }
    }

    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<*> {
        return when (viewType) {
            TYPE_EMPTY -> EmptyViewHolder(view)
            // The holder gets a wrapping lambda rather than the listener itself, so while the
            // listener is null, header clicks do nothing.
            TYPE_TEXT -> ChatRoomViewHolder(view).setHeaderListener { onClickHeaderListener?.invoke(it) }
            TYPE_NOTICE -> NoticeViewHolder(view)
            TYPE_OFFICIAL -> OfficialViewHolder(view)
            TYPE_ENTER_ROOM -> EnterRoomViewHolder(view)
            TYPE_NORMAL_TIPS -> NormalTipsViewHolder(view)
            TYPE_FOLLOW_TIPS -> FollowTipsViewHolder(view)
            TYPE_GIFT_TEXT -> GiftTextViewHolder(view)
            TYPE_CLEAR_TEXT -> ChatRoomClearMsgViewHolder(view)
            TYPE_FINGER_GAME -> ChatRoomFingerGameViewHolder(view)
            TYPE_SLOT_MACHINE -> ChatRoomSlotMachineViewHolder(view)
            TYPE_DICE -> ChatRoomDiceViewHolder(view)
            TYPE_YUANYUE_GIFT_TEXT -> YuanyueGiftTextViewHolder(view)
            else -> EmptyViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any customArg1 not listed maps to TYPE_EMPTY, which the other two mappings turn into the
        // empty layout and EmptyViewHolder.
        return when (mData[position].customArg1) {
            CustomRoomMsg.TYPE_TEXT -> TYPE_TEXT
            CustomRoomMsg.TYPE_NOTICE -> TYPE_NOTICE
            CustomRoomMsg.TYPE_OFFICIAL -> TYPE_OFFICIAL
            CustomRoomMsg.GIFT_TEXT_MESSAGE -> TYPE_GIFT_TEXT
            CustomRoomMsg.TYPE_ENTER_ROOM -> TYPE_ENTER_ROOM
            CustomRoomMsg.CLEAR_IM_LIST -> TYPE_CLEAR_TEXT
            CustomRoomMsg.TYPE_NORMAL_TIPS -> TYPE_NORMAL_TIPS
            CustomRoomMsg.TYPE_FOLLOW_ROOM_TIPS -> TYPE_FOLLOW_TIPS
            CustomRoomMsg.ROOM_GIFT_YUANYUE -> TYPE_YUANYUE_GIFT_TEXT
            CustomRoomMsg.TYPE_ROOM_FINGER_GAME -> TYPE_FINGER_GAME
            CustomRoomMsg.TYPE_ROOM_SLOT_MACHINE -> TYPE_SLOT_MACHINE
            CustomRoomMsg.TYPE_ROOM_DICE -> TYPE_DICE
            else -> TYPE_EMPTY
        }
    }

    /**
     * Returns this so calls can be chained; passing null turns header clicks on text rows into
     * no-ops.
     */
    fun setOnClickHeaderListener(onClickHeaderListener: ((View?) -> Unit)?): ChatRoomAdapter? {
        this.onClickHeaderListener = onClickHeaderListener
        return this
    }

    override fun add(item: ChatMessage?) {
        // A null item is dropped without notifying the list.
        if (item == null) {
            return
        }
        // The stored position counts header rows ahead of the data. With 2 header rows and 5
        // messages, the new item gets position 7, which is also the index passed to
        // notifyItemInserted.
        item?.position = mData.size + headCount
        mData.add(item)
        notifyItemInserted(item!!.position)
    }


    /**
     * Row type ids local to this adapter, separate from the CustomRoomMsg values they are mapped
     * from; each needs only to be distinct and to appear in all three when blocks.
     */
    companion object {
        private const val TYPE_EMPTY = 0x0
        private const val TYPE_TEXT = 0x1
        private const val TYPE_NOTICE = 0x2
        private const val TYPE_OFFICIAL = 0x3
        private const val TYPE_ENTER_ROOM = 0x4
        private const val TYPE_NORMAL_TIPS = 0x5
        private const val TYPE_FOLLOW_TIPS = 0x6
        private const val TYPE_GIFT_TEXT = 0x7//礼物文本消息
        private const val TYPE_CLEAR_TEXT = 0x8//清空屏消息
        private const val TYPE_FINGER_GAME = 0x9//猜拳游戏
        private const val TYPE_SLOT_MACHINE = 0xa//老虎机
        private const val TYPE_DICE = 0xb//骰子
        private const val TYPE_YUANYUE_GIFT_TEXT = 0xc//圆月礼物文本消息
    }
}
