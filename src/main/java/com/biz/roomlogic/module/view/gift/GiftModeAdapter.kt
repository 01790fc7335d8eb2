/*
 * Lists strings as tappable rows with a divider under each row except the last, and passes the
 * tapped row's string to clickCallback.
 */
package com.biz.roomlogic.module.view.gift

import android.content.Context
import android.view.View
import android.widget.TextView
import com.biz.roomlogic.R
import com.biz.utils.ClickValidUtil
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class GiftModeAdapter(context: Context) : BaseAdapter<String>(context) {
    var clickCallback: ((String) -> Unit)? = null

    override fun getLayoutResId(viewType: Int): Int {
        return when (viewType) {
            else -> R.layout.room_item_gift_mode
        }
    }

    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<String> {
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : BaseViewHolder<String>(view) {
        private val text: TextView = this.itemView.findViewById(R.id.text)
        private val line:View = this.itemView.findViewById(R.id.line)

        init {
            itemView.setOnClickListener {
                if(!ClickValidUtil.clickValiShortest()) return@setOnClickListener
                (view.tag as? String)?.let {
                    clickCallback?.invoke(it)
                }
            }
        }

        override fun update(bean: String) {
            itemView.tag = bean
            // Whether this is the last row is decided at bind time from adapterPosition and the
            // current itemCount.
            if(this.adapterPosition == (itemCount - 1)) {
                line.visibility = View.GONE
            } else {
                line.visibility = View.VISIBLE
            }
            text.text = bean
        }
    }
}
