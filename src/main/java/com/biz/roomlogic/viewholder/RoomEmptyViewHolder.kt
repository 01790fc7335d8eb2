/*
 * Placeholder holder for empty room-list rows, and its update ignores the bean, so the inflated
 * layout shows as it is.
 */
package com.biz.roomlogic.viewholder

import android.view.View
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.widget.basepage.BaseViewHolder

class RoomEmptyViewHolder(itemView: View):BaseViewHolder<RoomItemEntity>(itemView) {

    override fun update(bean: RoomItemEntity) {

    }
}
