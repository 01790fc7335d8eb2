/*
 * Binds one interaction emote tile, where update applies the icon, label, enabled state and stored
 * click listener together.
 */
package com.biz.roomlogic.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.InteractionBean
import com.biz.widget.basepage.BaseViewHolder

class RoomInteractionEmoteViewHolder(view: View) : BaseViewHolder<InteractionBean>(view){
    var icon: ImageView = itemView.findViewById<ImageView>(R.id.icon)
    var name: TextView = itemView.findViewById<TextView>(R.id.name)
    /**
     * This is only stored here and reaches the view at the next update, so set it before binding.
     */
    private var onClickListener : View.OnClickListener ?= null
    var enable = true
    override fun update(bean: InteractionBean) {
        icon.setImageResource(bean.iconResId)
        name.text = bean.name
        // The listener can read the InteractionBean back from this tag.
        itemView.tag = bean
        itemView.setOnClickListener(onClickListener)
        // enable is read only here, so changing it takes effect after a rebind.
        itemView.isEnabled = enable
        icon.isEnabled = enable
    }

    fun setOnClickListener(onClickListener: View.OnClickListener?) : RoomInteractionEmoteViewHolder{
        this.onClickListener = onClickListener
        return this
    }
}
