/*
 * Grid adapter for background items. At each bind it marks an item selected when its backgroundUri
 * equals selectUrl, so changing selectUrl and then rebinding moves the highlight.
 */
package com.biz.roomlogic.roombg

import android.content.Context
import android.text.TextUtils
import android.view.View

import com.biz.roomlogic.R
import com.biz.roomlogic.roombg.bean.RoomBggBean
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class RoomBgAdapter(context: Context?) : BaseAdapter<RoomBggBean>(context) {

    var selectUrl: String? = null

    var onClickListener: View.OnClickListener? = null

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_room_play

    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<*>? {
        // Each holder keeps the listener set at creation time, so onClickListener must be set
        // before the first holders are made.
        return RoomBgViewHolder(view).setOnClickListener(onClickListener)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // The room's current background is the selected one.
        mData[position].select = TextUtils.equals(mData[position].backgroundUri, selectUrl)
        super.onBindViewHolder(holder, position)
    }

}
