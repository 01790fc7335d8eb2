/*
 * Lists RoomMenuEntity items in room_item_menu rows, bound by RoomMenuViewHolder, and passes each
 * holder this adapter through setAdapter.
 */
package com.biz.roomlogic.adapter

import android.content.Context
import android.view.View
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomMenuEntity
import com.biz.roomlogic.viewholder.RoomMenuViewHolder
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class RoomMenuAdapter(context: Context) : BaseAdapter<RoomMenuEntity>(context) {
    /**
     * Setting the flag rebinds all rows.
     */
    var isDisableTool = false
        set(disable) {
            field = disable
            notifyDataSetChanged()
        }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.room_item_menu
    }

    override fun getViewHolder(type: Int, view: View): BaseViewHolder<*> {
        return RoomMenuViewHolder(view).setAdapter(this)
    }
}
