/*
 * Uses the same room_item_menu layout as RoomMenuAdapter, but binds rows with
 * RoomTopMenuViewHolder, which receives this adapter through setAdapter.
 */
package com.biz.roomlogic.adapter

import android.content.Context
import android.view.View
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomMenuEntity
import com.biz.roomlogic.viewholder.RoomTopMenuViewHolder
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class RoomTopMenuAdapter(context: Context) : BaseAdapter<RoomMenuEntity>(context) {

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.room_item_menu
    }

    override fun getViewHolder(type: Int, view: View): BaseViewHolder<*> {
        return RoomTopMenuViewHolder(view).setAdapter(this)
    }
}
