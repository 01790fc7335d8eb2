package com.biz.roomlogic.roombg

import android.view.View
import android.widget.ImageView

import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomlogic.R
import com.biz.roomlogic.roombg.bean.RoomBggBean
import com.biz.utils.UIUtils
import com.biz.widget.basepage.BaseViewHolder

class RoomBgViewHolder(item: View) : BaseViewHolder<RoomBggBean>(item) {
    private var onClickListener: View.OnClickListener? = null
    val roombg: ImageView = findViewById(R.id.room_bg_image)
    val selectBg: View = findViewById(R.id.select_bg)

    override fun update(bean: RoomBggBean) {
        // The shared click listener reads the bean back from this tag.
        itemView.tag = bean
        itemView.setOnClickListener(onClickListener)
        // The thumbnail. The default item (id -1) has none and shows the default picture.
        ImageLoaderUtil.loadImage(bean.sketchUri, 0, roombg, UIUtils.getPixels(6f), true, R.drawable.icon_def_bg_grad)
        // The highlight follows bean.select, which the adapter sets from its selectUrl.
        if (bean.select) {
            selectBg.visibility = View.VISIBLE
        } else {
            selectBg.visibility = View.GONE
        }
    }

    fun setOnClickListener(onClickListener: View.OnClickListener?): RoomBgViewHolder {
        this.onClickListener = onClickListener
        return this
    }
}
