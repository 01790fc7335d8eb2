/*
 * Grid adapter for room background items, using the item_room_play layout. It passes a shared
 * click listener to each view holder and stores the selected background URL that the fragment
 * updates.
 */
package com.biz.roomlogic.room_bg

import android.content.Context
import android.view.View
import com.biz.roomlogic.R
import com.biz.roomlogic.room_bg.bean.RoomBackgroundData
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

/**
 * 背景适配器
 */
class RoomBackgroundAdapter(context : Context?) : BaseAdapter<RoomBackgroundData>(context) {

    /**
     * The listener is read when a holder is created, so it must be assigned before the list
     * creates holders.
     */
    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<*> = (RoomBackgroundViewHolder(view)).setOnClickListener(onClickListener)

    var onClickListener : View.OnClickListener? = null

    /**
     * Kept in step with the fragment's selectUrl after each successful background change.
     */
    var selectUrl : String? = null

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder,position)
    }

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_room_play
}
