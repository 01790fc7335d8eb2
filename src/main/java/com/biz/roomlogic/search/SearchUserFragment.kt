/*
 * Shows the user results of a search, mirroring the room fragment's flow for SearchUsersEntity.
 * Pages from the view model's searchUserData and RefreshSearchEvent posts from the default
 * EventBus both reach updateUi. The event path alone can switch to the network-error panel. The
 * host, when it implements SearchCallback, provides the search key used by loadMoreUser and the
 * search action behind the retry button. The adapter must exist from initData before initEvent
 * attaches it to userList.
 */
package com.biz.roomlogic.search

import android.content.Context
import android.view.View

import com.biz.netlib.util.Success
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.SearchUsersEntity
import com.biz.roomlogic.event.RefreshSearchEvent
import com.biz.utils.ClickValidUtil
import com.biz.widget.LinearLayoutManagerWrapper
import com.biz.widget.mvvm.BaseVMFragment
import com.biz.widget.xrecyclerview.XRecyclerView

import kotlinx.android.synthetic.main.room_fragment_search_user.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchUserFragment : BaseVMFragment<SearchViewModel>() {

    private var adapter: SearchUserAdapter? = null
    /**
     * Null unless the attached context implements SearchCallback, in which case paging sends a
     * null key and retry is a no-op.
     */
    private var searchCallback: SearchCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SearchCallback) {
            searchCallback = context
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.room_fragment_search_user
    }

    override fun refreshData() {
    }

    override fun initData() {
        // The guard avoids the exception EventBus raises when an already registered subscriber
        // registers again. The matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initEvent binds this to userList and sets its headCount, so it has to be created before
        // that call.
        adapter = SearchUserAdapter(mContext)
    }

    override fun initEvent() {
        userList.run {
            layoutManager = LinearLayoutManagerWrapper(this@SearchUserFragment.context)
            adapter = this@SearchUserFragment.adapter
            itemAnimator = null
            this@SearchUserFragment.adapter?.headCount = headers_includingRefreshCount
            setPullRefreshEnabled(false)
            setLoadingMoreEnabled(false)
        }
        // Only Success values are passed on, so other result states from searchUserData leave the
        // screen unchanged.
        viewModel.searchUserData.observe(this) { it ->
            (it as? Success<SearchUsersEntity>)?.let { updateUi(it.value) }
        }
        userList.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                viewModel.loadMoreUser(searchCallback?.getSearchKey())
            }
        })

        // When clickValidShort returns false, the tap is dropped and search is not triggered
        // again.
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
        // Events whose entity lacks a user section, such as room-only results, are skipped here.
        if (event.entity?.usersEntity == null) {
            return
        }
        // The error panel hides both the list and the empty view but keeps the adapter's rows.
        if (event.entity!!.usersEntity!!.isNetError) {
            showNetError()
        } else {
            updateUi(event.entity!!.usersEntity!!)
        }
    }

    private fun showNetError() {
        netError.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        userList.visibility = View.GONE
    }

    private fun updateUi(data: SearchUsersEntity?) {
        if (data == null) {
            return
        }
        netError.visibility = View.GONE
        adapter?.let {
            // A refresh page replaces the rows, and any other page is appended. For example, 20
            // rows plus a page of 10 gives 30.
            if (data.isRefresh) {
                it.refreshList(data.data)
            } else {
                it.addList(data.data)
            }
            // The empty view appears only when the adapter holds no rows at all after the update,
            // not when just this page was empty.
            if (it.itemCount == 0) {
                emptyView.visibility = View.VISIBLE
                userList.visibility = View.GONE
            } else {
                emptyView.visibility = View.GONE
                userList.visibility = View.VISIBLE
            }
        }
        // The no-more state is set even if the adapter is null, so paging state follows isHasMore
        // from every non-null page.
        userList.setNoMore(!data.isHasMore)
    }
}
