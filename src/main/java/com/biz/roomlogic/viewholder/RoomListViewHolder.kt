/*
 * Binds one room card with its cover, name, user count and an optional special-mark badge sized
 * from the bean. The click listener is wired once in init and forwards to whatever
 * setOnClickRoomListener last stored. The bound RoomItemEntity is available to that listener as
 * the view tag.
 */
package com.biz.roomlogic.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.utils.UIUtils
import com.biz.widget.basepage.BaseViewHolder

class RoomListViewHolder(itemView: View) : BaseViewHolder<RoomItemEntity>(itemView) {

    private var onClickRoomListener: ((view: View) -> Unit)? = null

    var roomPic = itemView.findViewById<ImageView>(R.id.roomPic)
    var roomName: TextView = itemView.findViewById<TextView>(R.id.roomName)
    var number: TextView = itemView.findViewById<TextView>(R.id.number)
    private var roomTag: ImageView = itemView.findViewById<ImageView>(R.id.roomTag)

    init {
        // Calling through the field lets the listener be swapped after construction without
        // rebinding the row.
        itemView.setOnClickListener { this.onClickRoomListener?.invoke(it) }
    }

    override fun update(bean: RoomItemEntity) {
        // An empty roomId returns before anything is written, so a recycled row keeps its previous
        // room's data and tag.
        if (TextUtils.isEmpty(bean.roomId)) {
            return
        }
        itemView.tag = bean
        number.text = bean.roomUserNum.toString()

        ImageLoaderUtil.loadRoundImage(bean.coverImageUrl, 0, roomPic,
          UIUtils.getPixels(10F), UIUtils.getPixels(10F), 0, 0, true, R.drawable.icon_def_bg_room_list)

        roomName.visibility = View.VISIBLE
        if (TextUtils.isEmpty(bean.specialMark)) {
            roomTag.visibility = View.GONE
        } else {
            val layoutParams = roomTag.layoutParams
            // Each size is truncated to Int before getPixels, e.g. 20.7 becomes 20. A null
            // dimension keeps whatever the layout params already hold, including a size from an
            // earlier binding.
            bean.specialMarkWidth?.let {
                layoutParams.width = UIUtils.getPixels(it.toInt())
            }
            bean.specialMarkHeight?.let {
                layoutParams.height = UIUtils.getPixels(it.toInt())
            }
            roomTag.layoutParams = layoutParams
            roomTag.visibility = View.VISIBLE
            ImageLoaderUtil.loadImage(bean.specialMark, 0, roomTag)
        }

        roomName.text = bean.roomName
    }


    fun setOnClickRoomListener(onClickRoomListener: ((view: View) -> Unit)?): RoomListViewHolder {
        this.onClickRoomListener = onClickRoomListener
        return this
    }
}
