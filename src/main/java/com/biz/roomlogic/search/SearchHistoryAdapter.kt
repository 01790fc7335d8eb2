/*
 * Adapts a list of past query strings to tappable chips. A tap passes the chip's string to
 * searchListener, which SearchActivity points at its own search.
 */
package com.biz.roomlogic.search

import android.content.Context
import android.view.View
import android.widget.Space
import android.widget.TextView

import com.biz.roomlogic.R
import com.biz.utils.ClickValidUtil
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class SearchHistoryAdapter(context: Context) : BaseAdapter<String>(context) {

    var searchListener: ((String) -> Unit)? = null

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.room_item_search_history
    }

    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : BaseViewHolder<String>(view) {

        private val space = itemView.findViewById<Space>(R.id.space)
        private val history = itemView.findViewById<TextView>(R.id.history)

        init {
            itemView.setOnClickListener {
                if (ClickValidUtil.clickValidShort().not()) return@setOnClickListener
                // The bound string is read back from the view tag that update sets, and an item
                // without a String tag ignores the tap.
                val string = it.tag as? String ?: return@setOnClickListener
                searchListener?.invoke(string)
            }
        }

        override fun update(bean: String) {
            itemView.tag = bean
            history.text = bean
            // Only the item at adapter position 0 shows its Space.
            if (adapterPosition == 0) {
                space.visibility = View.VISIBLE
            } else {
                space.visibility = View.GONE
            }
        }

    }

}
