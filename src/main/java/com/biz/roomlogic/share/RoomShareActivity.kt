package com.biz.roomlogic.share

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.biz.language.LanguageController
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.Failure
import com.biz.netlib.util.Success
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.BaseRoomVMActivity
import com.biz.roomlogic.R
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.skinlib.SkinKit
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.widget.CommonTitleBar
import com.biz.widget.xrecyclerview.XRecyclerView

class RoomShareActivity : BaseRoomVMActivity<RoomShareViewModel>(), RoomObserver {

    private var adapter: RoomShareAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.room_activity_share
    }

    override fun initEvent() {
        super.initEvent()

        // Registered under TAG and removed in onDestroy. A CLOSE_ROOM notification closes this
        // screen.
        RoomNotificationCenter.getInstances().addObserver(TAG, this@RoomShareActivity)

        findViewById<CommonTitleBar>(R.id.title_bar).setTitle(
                LanguageController.getInstance().getString(R.string.Friends))
        var titleBar = findViewById<CommonTitleBar>(R.id.title_bar)
        titleBar.changeTitle(SkinKit.getInstance().isAr)
        adapter = RoomShareAdapter(this@RoomShareActivity)
        findViewById<XRecyclerView>(R.id.friends).layoutManager = LinearLayoutManager(mContext)
        findViewById<XRecyclerView>(R.id.friends).itemAnimator = null
        findViewById<XRecyclerView>(R.id.friends)?.adapter = adapter
        // The adapter is told how many header rows, including the refresh header, sit before its
        // own items, so positions can be offset.
        adapter?.setHeadCount(findViewById<XRecyclerView>(R.id.friends).headers_includingRefreshCount)
        findViewById<XRecyclerView>(R.id.friends).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                viewModel.getFriendList(true)
            }

            override fun onLoadMore() {
                viewModel.getFriendList(false)
            }
        })

        findViewById<TextView>(R.id.empty_view).setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            showLoading()
            viewModel.getFriendList(true)
        }

        findViewById<TextView>(R.id.netErrorBtn).setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            showLoading()
            viewModel.getFriendList(true)
        }

        // Both refresh and load-more indicators are stopped on every result, because this one
        // LiveData serves both kinds of request.
        viewModel.friendUserList.observe(this, Observer {
            dismissLoading()
            findViewById<XRecyclerView>(R.id.friends).refreshComplete()
            findViewById<XRecyclerView>(R.id.friends).loadMoreComplete()
            when (it) {
                is Success -> updateList(it.value as ShareFriendList)
                is Failure -> showErrorView(it.t)
            }
        })

        // Pull-to-refresh is disabled, so a first-page reload happens only on the initial load and
        // through the empty-view and network-error buttons.
        findViewById<XRecyclerView>(R.id.friends).setPullRefreshEnabled(false)
        // The share button is enabled only while at least one user is selected.
        adapter?.selectCallback = {
            adapter?.getSelectList()?.let {         findViewById<TextView>(R.id.share).isEnabled = it.isNotEmpty()       }
        }

        findViewById<TextView>(R.id.share).setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            // Return to the caller at this point is decided only by this expression's comparison
            // with null.
            if (adapter?.getSelectList()?.isNullOrEmpty() == null) {
                return@setOnClickListener
            }

            // Sends the selected user ids to room observers, then records the share. user_type is
            // "1" for the room owner, "2" for a manager and "3" for anyone else.
            adapter?.getSelectList()?.let { selectList->
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_INVITE_IM_DIALOG, selectList)

                StatisticsUtils
                    .with("8-14")
                    .addEventInfo(
                        "share_room_id", RoomInfoHelper.getInstance().roomId ?: "",
                        "user_type", if (RoomInfoHelper.getInstance().isRoomOwn) "1" else (if (RoomInfoHelper.getInstance().isRoomManager) "2" else "3"),
                        "friends_num", "${selectList.size}"
                    )
                    .send()
            }

            // The screen closes after every valid click, whatever the selection.
            finish()
        }
        showLoading()
        viewModel.getFriendList(true)
        // The footer text is set to translucent black.
        findViewById<XRecyclerView>(R.id.friends).defaultFootView?.text?.setTextColor(Color.parseColor("#33000000"))
    }

    private fun updateList(t: ShareFriendList) {
        findViewById<View>(R.id.netError).visibility = View.GONE
        // A refresh result replaces the list, and any other result is appended to it.
        if (t.isRefresh) {
            adapter?.refreshList(t.data)
        } else {
            adapter?.addList(t.data)
        }

        if (adapter?.itemCount == 0) {
            findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
            findViewById<XRecyclerView>(R.id.friends).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.empty_view).visibility = View.GONE
            findViewById<XRecyclerView>(R.id.friends).visibility = View.VISIBLE
        }

        // Load-more stops once the server reports no further pages.
        findViewById<XRecyclerView>(R.id.friends).setNoMore(!t.isHasMore)
    }

    /**
     * The full-screen network error appears only when nothing is listed. Otherwise the current
     * list stays visible and the error goes to RetrofitFactory.handleError.
     */
    private fun showErrorView(throwable: Throwable) {
        if (adapter?.itemCount == 0) {
            findViewById<TextView>(R.id.empty_view).visibility = View.GONE
            findViewById<XRecyclerView>(R.id.friends).visibility = View.GONE
            findViewById<View>(R.id.netError).visibility = View.VISIBLE
        } else {
            RetrofitFactory.handleError(throwable, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RoomNotificationCenter.getInstances().removeObserver(TAG)
    }

    override fun roomObserver(id: Int, vararg args: Any?) {
        if (id == RoomObserver.CLOSE_ROOM) {
            finish()
        }
    }
}
