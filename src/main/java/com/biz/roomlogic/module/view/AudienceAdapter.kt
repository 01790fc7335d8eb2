/*
 * Binds RoomUserEntity items to the top-audience row layout, using a single view type and
 * ViewHolder.
 */
package com.biz.roomlogic.module.view

import android.content.Context
import android.view.View
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomUserEntity
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class AudienceAdapter(context: Context) : BaseAdapter<RoomUserEntity>(context) {

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.room_item_top_audience
    }

    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }
}
