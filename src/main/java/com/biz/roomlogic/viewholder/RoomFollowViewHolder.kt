/*
 * Holder for follow rows whose update binds nothing, leaving the inflated layout unchanged.
 */
package com.biz.roomlogic.viewholder

import android.view.View
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.widget.basepage.BaseViewHolder

class RoomFollowViewHolder(view:View):BaseViewHolder<RoomItemEntity>(view) {
    override fun update(entity:RoomItemEntity) {

    }
}
