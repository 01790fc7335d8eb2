/*
 * Feeds pages of gifts to a paged list, one GiftPageView per page, and keeps one selected gift
 * shared by all pages. refreshList settles the selection before pages bind, restoring the page and
 * index last saved in KVDelegate or falling back to the first gift of page 0. A click inside a
 * page moves selectGift and selectPageIndex and refreshes the affected pages, which read the
 * selection back through getSelectGift.
 */
package com.biz.roomlogic.module.view.gift

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.biz.roomlogic.module.view.gift.bean.Gift
import com.biz.roomlogic.module.view.gift.bean.GiftPanelPageData
import com.biz.utils.kv.KVDelegate
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class GiftPageAdapter(context: Context) : BaseAdapter<GiftPanelPageData>(context) {

    companion object {
        const val KEY_LAST_SELECT_GIFT_PAGE = "key_last_select_gift_page"
        const val KEY_LAST_SELECT_GIFT_INDEX = "key_last_select_gift_index"
    }

    var onGiftClick: ((gift: Gift, count: Int) -> Unit)? = null
    var onBlindBoxGiftLongClick: ((gift: Gift) -> Unit)? = null
    var onGiftSelect: ((gift: Gift) -> Unit)? = null

    /**
     * Setting null does not call onGiftSelect; only a real gift is reported.
     */
    var selectGift: Gift? = null
        set(value) {
            field = value
            value?.let {
                onGiftSelect?.invoke(it)
            }
        }

    /**
     * Adapter position of the page holding selectGift, used to redraw that page when the selection
     * leaves it.
     */
    var selectPageIndex: Int = 0

    /**
     * No layout resource, because onCreateViewHolder builds the page view in code.
     */
    override fun getLayoutResId(viewType: Int) = 0

    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<*> {
        return ViewHolder(view as GiftPageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<GiftPanelPageData> {
        return ViewHolder(
            GiftPageView(
                context
            ).apply {
                layoutParams = parent.layoutParams.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // A payload only means the selection changed
            (holder.itemView as? GiftPageView)?.run {
                changeSelect()
            }
        }
    }

    override fun refreshList(list: List<GiftPanelPageData>?) {
        // Cleared first so no gift from the old list survives. Example: stored page 3 with only 2
        // pages resets storage and page to 0, and stored index 9 on an 8-gift page leaves
        // selectGift null.
        selectGift = null

        list?.takeIf { it.isNotEmpty() }?.run {
            var lastPage = getLastPage()
            if (lastPage >= size) {
                KVDelegate.getInstance().save(KEY_LAST_SELECT_GIFT_PAGE, 0)
                KVDelegate.getInstance().save(KEY_LAST_SELECT_GIFT_INDEX, 0)
                lastPage = 0
            }
            this[lastPage].run {
                if (this.list.isNotEmpty()) {
                    val lastIndex = getLastIndex()
                    if (lastIndex < this.list.size) {
                        selectGift = this.list[lastIndex]
                    }
                }
            }
            selectPageIndex = lastPage

            // Index out of range or chosen page empty: select the first gift of page 0, or nothing
            // if it is empty too.
            if (selectGift == null) {
                val first = this[0]
                selectPageIndex = 0
                KVDelegate.getInstance().save(KEY_LAST_SELECT_GIFT_PAGE, 0)
                KVDelegate.getInstance().save(KEY_LAST_SELECT_GIFT_INDEX, 0)
                if (first.list.isNotEmpty()) {
                    selectGift = first.list[0]
                }
            }
        }

        // Runs after the selection is settled, so the bound pages show it.
        super.refreshList(list)
    }

    fun getLastPage(): Int {
        return KVDelegate.getInstance().getInt(KEY_LAST_SELECT_GIFT_PAGE, 0)
    }

    private fun getLastIndex(): Int {
        return KVDelegate.getInstance().getInt(KEY_LAST_SELECT_GIFT_INDEX, 0)
    }

    inner class ViewHolder(private val view: GiftPageView) : BaseViewHolder<GiftPanelPageData>(view) {

        override fun update(data: GiftPanelPageData) {
            view.tag = data
            view.show(data)
            // Reports the click, moves the selection and redraws the old page; a click from
            // another page also saves and redraws that page. layoutPosition is read at click time,
            // not bind time.
            view.onGiftSelect = { gift, count ->
                onGiftClick?.invoke(gift, count)
                selectGift = gift
                refreshItem(selectPageIndex, 1)
                if (selectPageIndex != layoutPosition) {
                    selectPageIndex = layoutPosition
                    KVDelegate.getInstance().save(KEY_LAST_SELECT_GIFT_PAGE, selectPageIndex)
                    refreshItem(selectPageIndex, 1)
                }
            }
            view.onBlindBoxGiftLongClick = onBlindBoxGiftLongClick
            // A lambda, so the page reads the adapter's current selection on each call.
            view.getSelectGift = { selectGift }
        }
    }
}
