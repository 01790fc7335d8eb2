/*
 * Lets the user pick a room background from a paged grid. The first onResume loads page one for
 * the room_id argument, and later pages load through the list's load-more. A tap on an item sends
 * a change request through the view model. On success, the host callback is told and the selection
 * markers are moved.
 */
package com.biz.roomlogic.room_bg

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.biz.netlib.util.Success
import com.biz.roomlogic.R
import com.biz.roomlogic.room_bg.bean.RoomBackgroundData
import com.biz.utils.ClickValidUtil
import com.biz.widget.GridLayoutManagerWrapper
import com.biz.widget.mvvm.BaseVMFragment
import com.biz.widget.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.fragment_room_background.*

/**
 * 房间背景
 */
class RoomBackgroundFragment : BaseVMFragment<RoomBackgroundModel>(){

    companion object{
        @JvmStatic
        fun instance(bundle: Bundle?) : RoomBackgroundFragment = RoomBackgroundFragment().apply {  bundle?.let { setArguments(it) } }
    }

    var selectRoomBgCallback : SelectRoomBackgroundCallback? = null

    var selectUrl : String? = null

    var adapter: RoomBackgroundAdapter? = null

    // Ensures the first-page load happens on the first onResume only, not on later returns to the
    // fragment.
    var firstInit = true

    var roomId : String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity receives the chosen background if it implements the callback.
        if(context is SelectRoomBackgroundCallback) selectRoomBgCallback = context
    }

    override fun initData() {
        roomId = arguments?.getString("room_id")
        selectUrl = arguments?.getString("room_select_bg")
    }

    override fun refreshData() {

    }

    override fun onResume() {
        super.onResume()
        // getBgList(true, …) asks for the first page; the observer below treats refresh results as
        // a full replacement.
        if(firstInit) roomId?.let { viewModel?.getBgList(true, it) }
        firstInit = false
    }

    override fun getLayoutId(): Int = R.layout.fragment_room_background

    override fun initEvent() {
        (context as? SelectRoomBackgroundCallback)?.let { selectRoomBgCallback = it }
        adapter = RoomBackgroundAdapter(context).also { it.selectUrl = selectUrl }
        bg_list.setPullRefreshEnabled(false)
        // Load-more stays off until a result reports hasMore.
        bg_list.setLoadingMoreEnabled(false)
        bg_list.layoutManager =
            GridLayoutManagerWrapper(
                this@RoomBackgroundFragment.context,
                3
            )
        bg_list.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {}

            override fun onLoadMore() {
                roomId?.let { viewModel?.getBgList(false, it) }
            }

        })
        bg_list.adapter = adapter
        root_layout.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener
            finish()
        }
        // Tells the adapter how many header rows precede its items so positions line up.
        adapter?.setHeadCount(bg_list.headers_includingRefreshCount)
        viewModel?.bgList?.observe(this,  Observer {result ->
            if (result is Success) {
                if(result.value.refresh){
                    // On a refresh page, an extra item with id -1 and status 1 is put at position
                    // 0 before the list replaces the adapter's data. With three backgrounds
                    // returned, the grid shows four cells.
                    val data = RoomBackgroundData().apply {
                        id = -1
                        status = 1
                        }
                        result.value.list?.add(0, data)
                        adapter?.refreshList(result.value.list)
                    }else{
                        // Later pages are appended and the loading footer is closed.
                        adapter?.addList(result.value.list)
                        bg_list?.loadMoreComplete()
                    }
                    bg_list?.setLoadingMoreEnabled(result.value.hasMore)
                }else bg_list.loadMoreComplete()
        })

        viewModel?.changeBg?.observe(this,  Observer { result->
            if(result is Success){
                val params = HashMap<String,String>()
                    .apply {
                        put("roomId", roomId ?: "")
                    }
                    // Updating both selectUrl fields makes the click guard below ignore further
                    // taps on the background just applied.
                    selectRoomBgCallback?.select(result.value)
                    adapter?.selectUrl = result.value.backgroundUri
                    selectUrl = result.value.backgroundUri
                    // The item selected before goes back to status 1 and the chosen item gets
                    // status 2, and the whole list is redrawn against the new selectUrl.
                    adapter?.list?.forEach { if (it.status == 2) it.status = 1 }
                    result.value.status = 2
                    adapter?.notifyDataSetChanged()
                }
            })

            adapter?.onClickListener = object : View.OnClickListener {

                override fun onClick(v: View) {
                    // Taps are throttled, items with status 0 are ignored, and so is the
                    // background already selected.
                    if (!ClickValidUtil.clickValiShortest()) return
                    // Each item view's tag must hold its RoomBackgroundData, or this cast throws.
                    val data = v.tag as RoomBackgroundData
                    if (data.status == 0) return
                    if (TextUtils.equals(data.backgroundUri, selectUrl)) return
                    val params = HashMap<String,String>().apply {
                        roomId?.let {
                            put("roomId", it) }
                        // A null or empty URI is sent as an empty backUri. roomId is left out when
                        // unknown.
                        if (!TextUtils.isEmpty(data.backgroundUri)) {
                            put("backUri", data.backgroundUri!!)
                        } else {
                            put("backUri", "")
                        }
                    }
                    // The result arrives through the changeBg observer above, which then updates
                    // the selection.
                    viewModel?.changeBg(params,data)
                }
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the host so it is not called after the view is gone.
        selectRoomBgCallback = null
    }
}
