/*
 * Each RoomItemEntity's type chooses its row kind: banner, rank banner, hot top, empty
 * placeholder, or ordinary room. getItemViewType reduces the type to one of these, and
 * getLayoutResId and getViewHolder turn that value into a layout and a holder.
 */
package com.biz.roomlogic.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.viewholder.RoomBannerViewHolder
import com.biz.roomlogic.viewholder.RoomEmptyViewHolder
import com.biz.roomlogic.viewholder.RoomListViewHolder
import com.biz.roomlogic.viewholder.RoomRankBannerViewHolder
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class RoomListAdapter(context: Context) : BaseAdapter<RoomItemEntity>(context) {
    companion object {
        /**
         * Values compared against emptyType to choose the empty layout.
         */
        const val HOT = "hot"

        const val FOLLOW = "follow"

        const val RECENTLY = "recently"

        /**
         * The special types sit at the bottom of the Int range, away from TYPE_ROOM's 0.
         */
        const val TYPE_BANNER = Integer.MIN_VALUE

        const val TYPE_EMPTY = Integer.MIN_VALUE + 1

        const val TYPE_HOT_TOP = Integer.MIN_VALUE + 2

        const val TYPE_RANK_BANNER = Integer.MIN_VALUE + 3

        const val TYPE_ROOM = 0
    }

    /**
     * Chooses the empty layout: "follow" gives item_room_empty_follow, "recently" gives
     * item_room_empty_recently, and null, HOT or any other value gives item_room_empty.
     */
    var emptyType: String? = null

    override fun getLayoutResId(viewType: Int): Int {
        return when (viewType) {
            TYPE_BANNER -> R.layout.item_room_banner
            TYPE_EMPTY -> {
                when {
                    TextUtils.equals(FOLLOW, emptyType) -> {
                        R.layout.item_room_empty_follow
                    }

                    TextUtils.equals(RECENTLY, emptyType) -> {
                        R.layout.item_room_empty_recently
                    }

                    else -> {
                        R.layout.item_room_empty
                    }
                }
            }

            TYPE_HOT_TOP -> {
                R.layout.item_room_hot_top
            }

            TYPE_RANK_BANNER -> R.layout.item_room_rank_banner

            else -> R.layout.item_room_list
        }
    }

    override fun getViewHolder(type: Int, view: View): BaseViewHolder<*> {

        return when (type) {
            TYPE_BANNER -> {
                RoomBannerViewHolder(view)
            }

            // Hot top and empty rows share RoomEmptyViewHolder and differ only in their layout.
            TYPE_HOT_TOP, TYPE_EMPTY -> {
                RoomEmptyViewHolder(view)
            }

            TYPE_RANK_BANNER -> {
                RoomRankBannerViewHolder(view)
                    .setAdapter(this)
            }

            else -> {
                // The lambda reads onClickRoomListener when a click happens, so the listener may
                // be set after holders exist.
                RoomListViewHolder(view).setOnClickRoomListener {
                    onClickRoomListener?.invoke(it)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {

        return when {
            // Any type other than the four special values maps to TYPE_ROOM. For example, type 5
            // gives 0 and the item_room_list layout.
            mData[position].type == Integer.MIN_VALUE -> {
                Integer.MIN_VALUE
            }

            mData[position].type == Integer.MIN_VALUE + 3 -> {
                Integer.MIN_VALUE + 3
            }

            mData[position].type == Integer.MIN_VALUE + 2 -> {
                Integer.MIN_VALUE + 2
            }

            mData[position].type == Integer.MIN_VALUE + 1 -> {
                Integer.MIN_VALUE + 1
            }

            else -> {
                0
            }
        }
    }

    var onClickRoomListener: ((View) -> Unit)? = null
}
