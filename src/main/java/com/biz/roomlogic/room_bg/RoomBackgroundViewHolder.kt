/*
 * Binds one background item to a list cell. It shows the thumbnail and then sets the lock and
 * selection overlays from the item's status. update stores the item in itemView.tag and attaches
 * whatever listener was set before, so setOnClickListener must be called before update to take
 * effect. A listener can read the clicked item back from the tag.
 */
package com.biz.roomlogic.room_bg

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomlogic.R
import com.biz.roomlogic.room_bg.bean.RoomBackgroundData
import com.biz.utils.UIUtils
import com.biz.widget.basepage.BaseViewHolder

class RoomBackgroundViewHolder(item: View) : BaseViewHolder<RoomBackgroundData>(item) {
    val roombg: ImageView = itemView.findViewById(R.id.room_bg_image)
    val bg_lock: View = itemView.findViewById(R.id.bg_lock)
    val icon_lock: ImageView = itemView.findViewById(R.id.icon_lock)
    val txt_lock: TextView = itemView.findViewById(R.id.txt_lock)
    val selectBg: View = itemView.findViewById(R.id.select_bg)
    private var onClickListener: View.OnClickListener? = null
    override fun update(bean: RoomBackgroundData) {
        itemView.tag = bean
        // A null listener clears any click handler left from a previous bind of this recycled
        // view.
        itemView.setOnClickListener(onClickListener)
        // The thumbnail. The default item (id -1) has none and shows the default picture.
        ImageLoaderUtil.loadImage(Uri.decode(bean.sketchUri), 0, roombg, UIUtils.getPixels(6f), true, R.drawable.icon_def_bg_grad)
        // Status 0 shows the lock overlay, 1 shows no overlay, and 2 shows the selection frame.
        // Any other value keeps the visibilities from the last bind.
        if (bean.status == 0) {
            selectBg.visibility = View.GONE
            bg_lock.visibility = View.VISIBLE
            icon_lock.visibility = View.VISIBLE
            txt_lock.visibility = View.VISIBLE
        } else if (bean.status == 1) {
            selectBg.visibility = View.GONE
            bg_lock.visibility = View.GONE
            icon_lock.visibility = View.GONE
            txt_lock.visibility = View.GONE
        } else if (bean.status == 2) {
            selectBg.visibility = View.VISIBLE
            bg_lock.visibility = View.GONE
            icon_lock.visibility = View.GONE
            txt_lock.visibility = View.GONE
        }
    }

    /**
     * Returns the holder so the listener can be set in the same expression that creates it.
     */
    fun setOnClickListener(onClickListener: View.OnClickListener?): RoomBackgroundViewHolder {
        this.onClickListener = onClickListener
        return this
    }
}
