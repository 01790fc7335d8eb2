package com.biz.roomlogic.roombg

import android.view.View
import android.widget.ImageView

import com.biz.roomlogic.R
import com.biz.roomlogic.roombg.bean.RoomBggBean
import com.biz.widget.basepage.BaseViewHolder

class RoomBgViewHolder(item: View) : BaseViewHolder<RoomBggBean>(item) {
    private var onClickListener: View.OnClickListener? = null
    val roombg: ImageView = findViewById(R.id.room_bg_image)
    val selectBg: View = findViewById(R.id.select_bg)

    override fun update(bean: RoomBggBean) {
        // The shared click listener reads the bean back from this tag.
        itemView.tag = bean
        itemView.setOnClickListener(onClickListener)
        // The highlight follows bean.select only, not the adapter's selectUrl.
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
