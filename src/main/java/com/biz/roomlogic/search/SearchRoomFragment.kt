/*
 * Shows the room results of a search and keeps them current from two sources. The view model's
 * searchRoomData only delivers successful pages, while RefreshSearchEvent on the default EventBus
 * can also carry a net-error flag. Both paths end in updateUi, which replaces or appends adapter
 * rows and then shows exactly one of the list, the empty view or the error panel. The host
 * activity, when it implements SearchCallback, supplies the search key for paging and the retry
 * action. The adapter is created in initData and bound in initEvent, so that order matters.
 */
package com.biz.roomlogic.search

import android.content.Context
import android.view.View

import com.biz.netlib.util.Success
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.SearchRoomsEntity
import com.biz.roomlogic.event.RefreshSearchEvent
import com.biz.utils.ClickValidUtil
import com.biz.widget.LinearLayoutManagerWrapper
import com.biz.widget.mvvm.BaseVMFragment
import com.biz.widget.xrecyclerview.XRecyclerView

import kotlinx.android.synthetic.main.room_fragment_search_room.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchRoomFragment : BaseVMFragment<SearchViewModel>() {

    private var adapter: SearchRoomAdapter? = null
    /**
     * Stays null when the host does not implement SearchCallback, so load-more then passes a null
     * key and the retry button does nothing.
     */
    private var searchCallback: SearchCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SearchCallback) {
            searchCallback = context
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.room_fragment_search_room
    }

    override fun refreshData() {
    }

    override fun initData() {
        // greenrobot EventBus throws if the same subscriber registers twice, so this check keeps a
        // repeated initData call from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initEvent hands this instance to roomList; if initEvent ran first, the list would get a
        // null adapter.
        adapter = SearchRoomAdapter(mContext)
    }

    override fun initEvent() {
        roomList.run {
            layoutManager = LinearLayoutManagerWrapper(this@SearchRoomFragment.context)
            adapter = this@SearchRoomFragment.adapter
            itemAnimator = null
            this@SearchRoomFragment.adapter?.headCount = headers_includingRefreshCount
            setLoadingMoreEnabled(false)
            setPullRefreshEnabled(false)
        }
        // Non-Success states are dropped here, so a network error only reaches the screen through
        // RefreshSearchEvent.
        viewModel.searchRoomData.observe(this) { it ->
            (it as? Success<SearchRoomsEntity>)?.let { updateUi(it.value) }
        }
        roomList.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                viewModel.loadMoreRoom(searchCallback?.getSearchKey())
            }
        })

        netErrorBtn.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            searchCallback?.search()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Suppress("unused")
    @Subscribe
    fun onEvent(event: RefreshSearchEvent) {
        // The same event class also feeds SearchUserFragment; an event with only user results has
        // a null roomsEntity and is ignored here.
        if (event.entity?.roomsEntity == null) {
            return
        }
        // On error the adapter is left untouched, so earlier rows come back if a later refresh
        // succeeds.
        if (event.entity!!.roomsEntity!!.isNetError) {
            showNetError()
        } else {
            updateUi(event.entity!!.roomsEntity!!)
        }
    }

    private fun showNetError() {
        netError.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        roomList.visibility = View.GONE
    }

    private fun updateUi(data: SearchRoomsEntity?) {
        if (data == null) {
            return
        }
        netError.visibility = View.GONE
        adapter?.let {
            // isRefresh true replaces all rows, and false appends. For example, 10 shown plus an
            // appended page of 5 gives 15.
            if (data.isRefresh) {
                it.refreshList(data.data)
            } else {
                it.addList(data.data)
            }
            // The total item count decides visibility, not the new page. An empty appended page
            // after 10 rows keeps the list visible.
            if (it.itemCount == 0) {
                emptyView.visibility = View.VISIBLE
                roomList.visibility = View.GONE
            } else {
                emptyView.visibility = View.GONE
                roomList.visibility = View.VISIBLE
            }
        }
        // Runs even when the adapter is null, so the list's no-more state always follows the
        // latest isHasMore.
        roomList.setNoMore(!data.isHasMore)
    }
}
