/*
 * Lists InteractionBean emotes in a single layout. Each holder gets the shared click listener when
 * it is created and the adapter's enable flag on every bind.
 */
package com.biz.roomlogic.adapter

import android.content.Context
import android.view.View
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.InteractionBean
import com.biz.roomlogic.viewholder.RoomInteractionEmoteViewHolder
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class RoomInteractionEmoteAdapter(context: Context) : BaseAdapter<InteractionBean>(context) {
    private var onClickListener: View.OnClickListener? = null

    private var enable = true

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_interaction_emote
    }

    override fun getViewHolder(viewType: Int, itemView: View): BaseViewHolder<*> {
        // The listener is handed over only when a holder is created, so setOnClickListener has to
        // be called before rows are built.
        return RoomInteractionEmoteViewHolder(itemView).setOnClickListener(onClickListener)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        if (holder is RoomInteractionEmoteViewHolder) {
            // The flag is set before super binds the data, so the holder's update sees the current
            // value.
            holder.enable = enable
        }
        super.onBindViewHolder(holder, position)
    }

    fun setOnClickListener(onClickListener: View.OnClickListener?): RoomInteractionEmoteAdapter {
        this.onClickListener = onClickListener
        return this
    }

    fun setEnable(enable: Boolean) {
        this.enable = enable

        // Rebinds every row so that each holder picks up the new flag.
        notifyDataSetChanged()
    }
}
