/*
 * Shows a paged grid of room backgrounds and switches the room to the one tapped. initData reads
 * the room id and current background from the arguments. initEvent wires the list, adapter and
 * observers. The first onResume requests page one. Each page arrives through playList and is
 * either replaced or appended. A tap sends a change request. Only when changePlay reports success
 * are the host callback and both copies of selectUrl updated.
 */
package com.biz.roomlogic.roombg

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.biz.netlib.util.Success
import com.biz.roomlogic.R
import com.biz.roomlogic.roombg.bean.RoomBgListBean
import com.biz.roomlogic.roombg.bean.RoomBggBean
import com.biz.utils.ClickValidUtil
import com.biz.widget.GridLayoutManagerWrapper
import com.biz.widget.mvvm.BaseVMFragment
import com.biz.widget.xrecyclerview.XRecyclerView

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_room_bg.*

class RoomBgFragment : BaseVMFragment<RoomBgViewModel>() {
    var adapter: RoomBgAdapter? = null
    var roomId: String? = null
    var firstInit = true

    var selectUrl: String? = null

    var selectRoomBgCallback: SelectRoomBgCallback? = null


    companion object {
        @JvmStatic
        fun instance(bundle : Bundle?): RoomBgFragment {
            // A null bundle leaves arguments unset, so initData later yields null roomId and
            // selectUrl.
            var bgfragment = RoomBgFragment()
            if(bundle != null){
                bgfragment.arguments = bundle
            }
            return bgfragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SelectRoomBgCallback) {
            selectRoomBgCallback = context
        }
    }

    override fun initEvent() {
        (context as? SelectRoomBgCallback)?.let { selectRoomBgCallback = it }
        adapter = RoomBgAdapter(context)
        // Copies whatever selectUrl holds when initEvent runs; later changes reach the adapter
        // only through the changePlay observer.
        adapter?.selectUrl = selectUrl

        // Pull refresh stays off and load-more starts off; each page's hasMore turns load-more
        // back on.
        bg_list.setPullRefreshEnabled(false)
        bg_list.setLoadingMoreEnabled(false)
        bg_list.layoutManager = GridLayoutManagerWrapper(context, 3)
        bg_list.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {}
            override fun onLoadMore() {
                viewModel?.getChatPlay(false)
            }
        })
        bg_list.adapter = adapter

        root_layout.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@setOnClickListener
            }
            finish()
        }

        adapter?.headCount = bg_list.headers_includingRefreshCount

        viewModel?.playList?.observe(this) {
            if (it is Success<RoomBgListBean>) {
                // A refresh puts a default entry with id -1 at position 0 and then replaces all
                // adapter data. If list is null, nothing is inserted.
                if (it.value.refresh) {
                    val defaultItem = RoomBggBean()
                    defaultItem.id = -1
                    it.value.list?.add(0, defaultItem)
                    adapter?.refreshList(it.value.list)
                } else {
                    adapter?.addList(it.value.list)
                    bg_list.loadMoreComplete()
                }
                // Failures skip this line, so load-more keeps its last setting and only the
                // loading indicator is stopped.
                bg_list.setLoadingMoreEnabled(it.value.hasMore)
            } else { bg_list.loadMoreComplete() }
        }
        viewModel?.changePlay?.observe(this) {
            if (it is Success<RoomBggBean>) {
                // Runs only after the server accepted the change, so the host never hears of a
                // background that failed to apply.
                selectRoomBgCallback?.select(it.value)
                adapter?.selectUrl = it.value.backgroundUri
                selectUrl = it.value.backgroundUri
                adapter?.notifyDataSetChanged()
            }
        }

        adapter?.onClickListener = View.OnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@OnClickListener
            }
            val bean = it.tag as RoomBggBean
            // Tapping the background already in use sends no request.
            if (TextUtils.equals(bean.backgroundUri, selectUrl)) {
                return@OnClickListener
            }
            val map = HashMap<String, String>()
            roomId?.let { roomId -> map["roomId"] = roomId }

            // A null or empty backgroundUri, as for the default entry, is sent as an empty
            // backUri.
            if (!TextUtils.isEmpty(bean.backgroundUri)) {
                map["backUri"] = bean.backgroundUri!!
            } else {
                map["backUri"] = ""
            }
            // The bean is passed through so that the changePlay observer gets the same bean back
            // on success.
            viewModel?.changePlay(map, bean)
        }
    }

    override fun getLayoutId() = R.layout.fragment_room_bg

    override fun initData() {
        roomId = arguments?.getString("room_id")
        selectUrl = arguments?.getString("room_select_bg")
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume loads page one, so coming back to the fragment keeps the pages
        // already loaded.
        if(firstInit){
            viewModel?.getChatPlay(true)
        }
        firstInit = false
    }

    override fun refreshData() {}

    override fun onDestroyView() {
        super.onDestroyView()
        selectRoomBgCallback = null
    }
}
