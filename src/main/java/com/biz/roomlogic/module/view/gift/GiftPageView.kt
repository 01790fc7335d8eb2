/*
 * Shows one page of gifts as a grid of GiftPanelConfig.PAGE_COLUMN columns, backed by a
 * GiftDetailAdapter. Each of its three callback properties passes every assigned value straight to
 * that adapter, show replaces the adapter's list, and changeSelect asks it to redraw the
 * selection.
 */
package com.biz.roomlogic.module.view.gift

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.roomlogic.R
import com.biz.roomlogic.module.view.gift.bean.Gift
import com.biz.roomlogic.module.view.gift.bean.GiftPanelPageData

class GiftPageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val pageListAdapter = GiftDetailAdapter(context)

    /**
     * The setter forwards to the inner adapter; the getter only returns the stored lambda.
     */
    var getSelectGift: (() -> Gift?)? = null
        set(value) {
            pageListAdapter.getSelectItem = value
            field = value
        }
    var onBlindBoxGiftLongClick: ((gift: Gift) -> Unit)? = null
        set(value) {
            pageListAdapter.onBlindBoxGiftLongClick = value
            field = value
        }
    var onGiftSelect: ((gift: Gift, count: Int) -> Unit)? = null
        set(value) {
            pageListAdapter.onItemSelect = value
            field = value
        }

    init {
        inflate(context, R.layout.room_view_gift_page, this)
        findViewById<RecyclerView>(R.id.rv_page_list).adapter = pageListAdapter
        findViewById<RecyclerView>(R.id.rv_page_list).layoutManager = GridLayoutManager(context, GiftPanelConfig.PAGE_COLUMN)
        // No item animator, so selection redraws skip the default change animation.
        findViewById<RecyclerView>(R.id.rv_page_list).itemAnimator = null
    }

    fun show(data: GiftPanelPageData) {
        pageListAdapter.refreshList(data.list)
    }

    fun changeSelect() {
        pageListAdapter.changeSelect()
    }
}
