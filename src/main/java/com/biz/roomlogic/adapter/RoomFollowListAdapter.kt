/*
 * Every RoomItemEntity is inflated from room_layout_item_follow and bound by RoomFollowViewHolder,
 * whatever the view type.
 */
package com.biz.roomlogic.adapter

import android.content.Context
import android.view.View
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.viewholder.RoomFollowViewHolder
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class RoomFollowListAdapter(context: Context) : BaseAdapter<RoomItemEntity>(context) {
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.room_layout_item_follow
    }

    override fun getViewHolder(type: Int, view: View): BaseViewHolder<*> {
        return RoomFollowViewHolder(view)
    }
}
