/*
 * Hosts a search screen with a text field, a horizontal strip of past searches, and a two-page
 * pager of room and user results. An accepted query is stored in searchKey and sent to
 * SearchViewModel.search along with the pager's current page. Results coming back through
 * searchData are broadcast as a RefreshSearchEvent on EventBus rather than handed to the pages
 * directly. History is loaded, added to and cleared through the view model and comes back through
 * historyData, and taps on history chips run the same search path as the keyboard's search key.
 * Any instance rebuilt from saved state finishes itself at once.
 */
package com.biz.roomlogic.search

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.biz.language.LanguageController
import com.biz.netlib.util.Loading
import com.biz.netlib.util.Success
import com.biz.roomlogic.BaseRoomVMActivity
import com.biz.roomlogic.R
import com.biz.roomlogic.event.RefreshSearchEvent
import com.biz.skinlib.SkinKit
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.toast.ToastUtils
import com.biz.widget.LinearLayoutManagerWrapper

import kotlinx.android.synthetic.main.room_activity_search.*

import org.greenrobot.eventbus.EventBus

class SearchActivity : BaseRoomVMActivity<SearchViewModel>(), SearchCallback {

    // Saved as true on state save, so a recreated activity finishes instead of rebuilding
    private val keyKillApp = "killApp"

    /**
     * Both adapters stay null when the activity is finishing because of killApp, and initEvent
     * returns before touching them in that case.
     */
    private var pagerAdapter: SearchPagerAdapter? = null
    private var historyAdapter: SearchHistoryAdapter? = null
    /**
     * Holds the last accepted query. It is null until one passes the checks in search(text) and is
     * never cleared afterwards.
     */
    private var searchKey: String? = null

    // The layout's user tab. Under this name Activity's own user (the system user) would hide the
    // layout's view, so it is read here.
    private val user: TextView
        @JvmName("getUserTab") get() = findViewById(R.id.user)

    override fun getLayoutId(): Int {
        return R.layout.room_activity_search
    }

    override fun initData() {
        super.initData()
        if (killApp) {
            finish()
            return
        }
        historyAdapter = SearchHistoryAdapter(this)
        pagerAdapter = SearchPagerAdapter(this)
    }

    /**
     * True when onCreate got a saved state holding keyKillApp, which onSaveInstanceState always
     * writes.
     */
    private var killApp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the flag is already set if the base class runs initData or
        // initEvent from inside it.
        killApp = savedInstanceState?.getBoolean(keyKillApp, false) ?: false
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(keyKillApp, true)
        super.onSaveInstanceState(outState)
    }

    override fun initEvent() {
        super.initEvent()
        if (killApp) {
            return
        }
        back.setOnClickListener {
            if (ClickValidUtil.clickValidShort().not()) return@setOnClickListener
            finish()
        }
        edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(edit.text?.toString())
                    return true
                }
                return false
            }
        })
        user.setOnClickListener {
            if (ClickValidUtil.clickValidShort().not()) return@setOnClickListener
            // Page 1 is the user page and page 0 the room page, matching
            // SearchPagerAdapter.createFragment.
            searchPager.setCurrentItem(1, false)
            StatisticsUtils.with("7-11").send()
        }
        room.setOnClickListener {
            if (ClickValidUtil.clickValidShort().not()) return@setOnClickListener
            searchPager.setCurrentItem(0, false)
            StatisticsUtils.with("7-10").send()
        }
        historyAdapter?.searchListener = { search(it) }
        searchPager.adapter = pagerAdapter
        // Keeps the two tab highlights in step with swipes as well as tab taps: position 0 marks
        // room, and any other position marks user.
        searchPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    room.isSelected = true
                    user.isSelected = false
                } else {
                    room.isSelected = false
                    user.isSelected = true
                }
            }
        })
        // When SkinKit reports isAr, pages are laid out right to left; otherwise they are laid out
        // left to right.
        if (SkinKit.getInstance().isAr()) {
            searchPager.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            searchPager.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        // With only two pages, a limit of 1 keeps the page that is not shown alive as well.
        searchPager.offscreenPageLimit = 1
        // Loading shows the spinner, and Success hides it and posts the result to EventBus
        // subscribers; other states are not handled here.
        viewModel.searchData.observe(this, {
            if (it is Loading) {
                showLoading()
            } else if (it is Success) {
                dismissLoading()
                EventBus.getDefault().post(RefreshSearchEvent().setEntity(it.value))
            }

        })
        deleteSearch.setOnClickListener {
            if (ClickValidUtil.clickValidShort().not()) return@setOnClickListener
            viewModel.clearHistory()
        }
        history.itemAnimator = null
        history.layoutManager = LinearLayoutManagerWrapper(mContext, RecyclerView.HORIZONTAL, false)
        history.adapter = historyAdapter
        // Only Success results reach updateHistory.
        viewModel.historyData.observe(this, {
            if (it is Success) {
                updateHistory(it.value)
            }
        })
        edit.hint = LanguageController.getInstance().getString(R.string.room_search_hint)
        viewModel.getHistory()
    }

    private fun search(text: String?) {
        // Blank or whitespace-only input, including null, shows a toast and stops.
        if (TextUtils.isEmpty(text?.trim())) {
            ToastUtils.show(LanguageController.getInstance().getString(R.string.room_tips_search_limit))
            return
        }
        // Input shorter than four characters, e.g. "abc", shows the same toast; the length is
        // counted on the untrimmed text.
        if (text!!.length < 4) {
            ToastUtils.show(LanguageController.getInstance().getString(R.string.room_tips_search_limit))
            return
        }
        // The query is saved before the field is cleared, so getSearchKey still returns it while
        // the field is empty.
        searchKey = text
        edit.setText("")
        viewModel.addHistory(text)
        // On the first accepted search the tabs and pager are made visible, and the highlight is
        // set from the current page.
        if (searchPager.visibility != View.VISIBLE) {
            room.visibility = View.VISIBLE
            user.visibility = View.VISIBLE
            searchPager.visibility = View.VISIBLE
            if (searchPager.currentItem == 0) {
                room.isSelected = true
                user.isSelected = false
            } else {
                room.isSelected = false
                user.isSelected = true
            }
        }
        search()
    }

    private fun updateHistory(data: ArrayList<String>) {
        // An empty list hides the strip and its delete button without refreshing the adapter.
        if (data.size == 0) {
            history.visibility = View.GONE
            deleteSearch.visibility = View.GONE
        } else {
            history.visibility = View.VISIBLE
            deleteSearch.visibility = View.VISIBLE
            historyAdapter?.refreshList(data)
        }
    }

    override fun getSearchKey(): String? {
        return searchKey
    }

    /**
     * Does nothing until a query has been accepted; after that it requests results for searchKey
     * on the currently shown page index.
     */
    override fun search() {
        searchKey?.let {
            viewModel.search(it, searchPager.currentItem)
        }
    }

}
