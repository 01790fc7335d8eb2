/*
 * Builds, in code, a two-column room grid with pull-to-refresh and load-more, plus an error panel
 * and an empty panel stacked in the same frame, and switches which of the three is visible as
 * results arrive. The host sets refreshListener and loadMoerListener, which the list's loading
 * callbacks and taps on the error image or empty view invoke. It then passes results to
 * refreshData or reports a failure through showErrorView. initData first fills six blank
 * placeholders, and showErrorView treats exactly six items whose first has an empty roomId as
 * still being those placeholders.
 */
package com.biz.roomlogic.module.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.biz.language.LanguageController
import com.biz.roomapi.router.RoomRouter
import com.biz.roomlogic.R
import com.biz.roomlogic.adapter.RoomListAdapter
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.entity.RoomListEntity
import com.biz.roomlogic.viewholder.RoomBannerViewHolder
import com.biz.roomlogic.widget.RoomRefreshView
import com.biz.utils.ClickValidUtil
import com.biz.utils.LayoutUtils
import com.biz.utils.TypefaceUtils
import com.biz.utils.UIUtils
import com.biz.widget.EmptyView
import com.biz.widget.GridLayoutManagerWrapper
import com.biz.widget.xrecyclerview.XRecyclerView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.json.JSONArray

class ChatRoomListView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  /**
   * loadMoerListener is called from the list's onLoadMore. refreshListener receives false for a
   * pull-to-refresh and true when a tap on the error image or the empty view asks for a reload.
   */
  var loadMoerListener: (() -> Unit)? = null
  var refreshListener: ((anim: Boolean) -> Unit)? = null

  lateinit var roomList: XRecyclerView
  var roomAdapter: RoomListAdapter
  var emptyView: EmptyView
  var refreshView: RoomRefreshView? = null
  var errorLayout: LinearLayout
  var errorText: TextView? = null
  lateinit var gridLayoutManagerWrapper: GridLayoutManagerWrapper
  /**
   * The last scroll state seen by the scroll listener, -1 until the first change, so a repeated
   * report of the same state returns early.
   */
  private var lastStatus = -1

  /**
   * Decides the "source" sent when a room is opened: 0 sends "1", any other value sends "2".
   */
  var roomPosition: Int = 0

  init {
    refreshView = RoomRefreshView(context)
    roomList = XRecyclerView(context)
    roomList.isNestedScrollingEnabled = false

    roomList.overScrollMode = View.OVER_SCROLL_NEVER
    roomList.setVerticallyIntercept(true)
    roomList.setRefreshHeader(refreshView)

    // The grid has two spans per row; the row listener below decides which items take a whole row
    // instead of one span.
    gridLayoutManagerWrapper = GridLayoutManagerWrapper(context, 2)
    roomList.layoutManager = gridLayoutManagerWrapper

    roomAdapter = RoomListAdapter(context)

    var layoutParams = LayoutUtils.createFrame(
      LayoutUtils.MATCH_PARENT,
      LayoutUtils.MATCH_PARENT
    ).apply {
      leftMargin = UIUtils.getPixels(12F)
      rightMargin = UIUtils.getPixels(12F)
    }
    addView(roomList, layoutParams)

    // Reads the RoomItemEntity from the clicked view's tag, and ignores clicks rejected by the
    // ClickValidUtil throttle, untagged views and items whose roomId is empty.
    roomAdapter.onClickRoomListener = setOnClickRoomListener@{ v: View ->
      if (!ClickValidUtil.clickValidNormal()) return@setOnClickRoomListener
      if (v.tag == null) return@setOnClickRoomListener
      val roomItemEntity = v.tag as RoomItemEntity
      if (TextUtils.isEmpty(roomItemEntity.roomId)) return@setOnClickRoomListener

      val bundle = Bundle()
      bundle.putString("room_id", roomItemEntity.roomId)
      if (roomPosition == 0) bundle.putString("source","1") else bundle.putString("source","2")

      RoomRouter.gotoRoom(
        bundle
      )
    }

    roomList.setRowListener(object : XRecyclerView.GridLayoutManagerRowListener {
      override fun needOneRowSpace(position: Int): Boolean {
        val entity = roomAdapter.getItem(position)
        // Only the four types Int.MIN_VALUE through Int.MIN_VALUE + 3 fill a full row; a null item
        // gives a null type, matches none of them and takes a single span.
        return entity?.type == Int.MIN_VALUE
                || entity?.type == Int.MIN_VALUE + 1
                || entity?.type == Int.MIN_VALUE + 2
                || entity?.type == Int.MIN_VALUE + 3
      }
    })

    roomList.setLoadingListener(object : XRecyclerView.LoadingListener {
      override fun onRefresh() {
        refreshListener?.invoke(false)
      }

      override fun onLoadMore() {
        loadMoerListener?.invoke()
      }
    })

    roomList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (lastStatus == newState) {
          return
        }
        lastStatus = newState
      }
    })
    roomList.setLoadingMoreEnabled(true)
    roomList.adapter = roomAdapter
    // With no item animator, refreshList and addList redraw rows directly without change
    // animations.
    roomList.itemAnimator = null
    roomList.setFootViewText(
      LanguageController.getInstance().getString(R.string.room_list_load_more),
      LanguageController.getInstance().getString(R.string.room_list_data_no_more)
    )

    errorLayout = LinearLayout(context)
    errorLayout.layoutParams = LayoutUtils.createFrame(
      LayoutUtils.MATCH_PARENT,
      LayoutUtils.WRAP_CONTENT,
      Gravity.CENTER
    )
    errorLayout.visibility = View.GONE
    errorLayout.orientation = LinearLayout.VERTICAL

    var img = ImageView(context)
    img.layoutParams = LayoutUtils.createLinear(210, 189, Gravity.CENTER)
    img.scaleType = ImageView.ScaleType.CENTER_CROP
    img.setImageResource(R.drawable.room_icon_net_error)
    errorLayout.addView(img)

    errorText = TextView(context)
    errorText?.layoutParams = LayoutUtils.createLinear(
      LayoutUtils.WRAP_CONTENT,
      LayoutUtils.WRAP_CONTENT,
      Gravity.CENTER,
      30,
      15,
      30,
      0
    )
    errorLayout.addView(errorText)
    errorText?.setTextColor(Color.parseColor("#333333"))
    errorText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
    errorText?.text =
       LanguageController.getInstance().getString("net_error", R.string.net_error)

    addView(errorLayout)
    img.setOnClickListener {
      refreshListener?.invoke(true)
    }

    emptyView = EmptyView(context)
    emptyView.setTypeface(TypefaceUtils.load(resources.assets, "fonts/gilroy-regular.otf"))
    emptyView.visibility = View.GONE
    emptyView.setEmptyIcon(R.drawable.room_icon_empty)
    addView(emptyView, LayoutUtils.createFrame(LayoutUtils.MATCH_PARENT, LayoutUtils.MATCH_PARENT))
    emptyView.setOnClickListener { refreshListener?.invoke(true) }
    // The adapter is told how many header rows XRecyclerView puts ahead of it; this is read after
    // setRefreshHeader, so the refresh header is included.
    roomAdapter.headCount = roomList.headers_includingRefreshCount
    var footView = roomList.defaultFootView
    if (footView != null) {
      var tv = footView.text
      tv?.setTextColor(Color.parseColor("#333333"))
    }
  }

  fun initData() {
    // The post-decrement loop runs for pisition 6, 5, 4, 3, 2, 1, adding six blank entities;
    // showErrorView relies on this count of six.
    var pisition = 6
    var list = ArrayList<RoomItemEntity>()
    while (pisition-- != 0) {
      list.add(RoomItemEntity())
    }

    roomAdapter.refreshList(list)
  }

  fun refreshData(entity: RoomListEntity?) {
    // Both loading indicators stop and the error panel is hidden first, whatever the result turns
    // out to be.
    roomList.loadMoreComplete()
    refreshComplete()
    errorLayout.visibility = View.GONE
    // With no entity and no items, the empty view is shown. With no entity, the list is left as
    // is.
    if (entity == null && roomAdapter.itemCount == 0) {
      emptyView.visibility = View.VISIBLE
      roomList.setNoMore(false)
      return
    }
    entity ?: return
    roomList.visibility = View.VISIBLE
    // A refresh result replaces the whole list; any other result is appended to the rows already
    // shown.
    if (entity.refresh) {
      roomAdapter.refreshList(entity.data)
    } else {
      roomAdapter.addList(entity.data)
    }
    // For example, a refresh with 10 items, listEmpty false and hasMore false hides the empty
    // view, keeps load-more on and calls setNoMore(true) so the footer shows the no-more text;
    // listEmpty true turns load-more off instead.
    if (roomAdapter.itemCount == 0) {
      emptyView.visibility = View.VISIBLE
      roomList.setLoadingMoreEnabled(false)
      roomList.setNoMore(false)
    } else {
      emptyView.visibility = View.GONE
      if (entity.listEmpty) {
        roomList.setLoadingMoreEnabled(false)
      } else {
        roomList.setLoadingMoreEnabled(true)
        roomList.setNoMore(!entity.hasMore)
      }
    }
  }

  fun refresh() {
    roomList.refreshAnim()
  }

  fun refreshComplete() {
    roomList.refreshComplete()
  }

  fun scrollTo(position: Int) {
    roomList.scrollToPosition(position)
  }

  /**
   * With no items, the error panel replaces both the list and the empty view. With items present,
   * six items whose first has an empty roomId are still handled as having no data. Any exception
   * from the lookup or the cast falls through, and the list is shown.
   */
  fun showErrorView() {
    if (roomAdapter.itemCount == 0) {
      errorLayout.visibility = View.VISIBLE
      emptyView.visibility = View.GONE
      roomList.visibility = View.GONE
    } else {
      try {
        if (roomAdapter.itemCount == 6) {//可能仅有initData的占位项
          var item = roomAdapter.list[0] as RoomItemEntity
          //当前为空房间
          if (TextUtils.isEmpty(item.roomId)) {
            errorLayout.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            roomList.visibility = View.GONE
            return
          }
        }
      } catch (e: Exception) {
      }

      errorLayout.visibility = View.GONE
      emptyView.visibility = View.GONE
      roomList.visibility = View.VISIBLE
    }
  }

  fun setEmptyType(type: String?) {
    roomAdapter.emptyType = type
  }

  fun setEmptyText(text: String) {
    emptyView.setEmptyTips(text)
  }

  fun setRefreshText(text: String) {
    refreshView?.setRefreshText(text)
  }

  /**
   * Walks the grid from the first to the last visible position. For each item view that is laid
   * out, it measures what share of the item's height falls inside this view's on-screen rectangle,
   * and collects the room ids of items that are at least half visible.
   */
  fun calculateItemVisiblePercent() {//计算可见item的占比情况
    if (roomAdapter.itemCount == 0) {
      return
    }
    if (emptyView.visibility == View.VISIBLE || errorLayout.visibility == View.VISIBLE) {
      return
    }
    val roomIds = JSONArray()
    var firstPosition = gridLayoutManagerWrapper.findFirstVisibleItemPosition()
    val lastPosition = gridLayoutManagerWrapper.findLastVisibleItemPosition()

    val rect = Rect()   // 获取列表的可见区域
    getGlobalVisibleRect(rect)
    while (firstPosition <= lastPosition) {
      val viewByPosition = gridLayoutManagerWrapper.findViewByPosition(firstPosition++)
      if (viewByPosition != null) {
        val measuredHeight = viewByPosition.height
        val itemRect = Rect()
        viewByPosition.getGlobalVisibleRect(itemRect)
        val exposureRate: Int

        // For an item reaching past the bottom, with rect.bottom 1000, item top 850 and height
        // 300: (1000 - 850) * 100 / 300 = 50, so it counts.
        if (itemRect.bottom >= rect.bottom) {//超出rootView的底部
          exposureRate = (rect.bottom - itemRect.top) * 100 / measuredHeight
        } else {
          // Otherwise the item is measured from the top edge: with item bottom 100, rect.top 0 and
          // height 300, integer division gives 33, below the threshold.
          exposureRate = (itemRect.bottom - rect.top) * 100 / measuredHeight
        }

        if (exposureRate >= 50) {//露出至少50%的item
          if (viewByPosition.tag is RoomItemEntity) {
            val entity1 = viewByPosition.tag as RoomItemEntity
            if (!TextUtils.isEmpty(entity1.roomId)) {
              roomIds.put(entity1.roomId)
            }
          }
        }
      }
    }
  }

  private fun stopUploadRoom() {
    if (uploadRoom != null) {
      if (!uploadRoom!!.isDisposed) {
        uploadRoom!!.dispose()
      }
    }
  }

  private var uploadRoom: Disposable? = null

  private fun startUploadRoom() {
    stopUploadRoom()
    uploadRoom = Flowable.timer(1, TimeUnit.SECONDS)
      .onBackpressureBuffer()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        calculateItemVisiblePercent()
      }, {
      })

  }

  /**
   * Reads the error text and both footer texts again, so they follow whatever language
   * LanguageController currently returns.
   */
  fun refreshText() {
    errorText?.text =   LanguageController.getInstance().getString(
      "net_error",
      R.string.net_error
    )
    roomList.setFootViewText(
      LanguageController.getInstance().getString(R.string.room_list_load_more),
      LanguageController.getInstance().getString(
        "room_list_data_no_more",
        R.string.room_list_data_no_more
      )
    )
  }

  /**
   * Adapter positions are offset by the header count, so the loop covers headerCount through
   * headerCount + itemCount - 1. findViewHolderForAdapterPosition gives null for rows not laid
   * out, so only banner holders currently bound are resumed.
   */
  fun onResume() {
    if (roomAdapter.itemCount == 0) {
      return
    }
    val headerCount = roomList.headers_includingRefreshCount

    for (i in headerCount..roomList.headers_includingRefreshCount + roomAdapter.itemCount - 1) {
      val itemView = roomList.findViewHolderForAdapterPosition(i)
      if (itemView is RoomBannerViewHolder) {
        itemView.onResume()
      }
    }
  }

  /**
   * Mirrors onResume over the same position range, pausing only the banner holders currently
   * bound.
   */
  fun onPause() {
    if (roomAdapter.itemCount == 0) {
      return
    }
    val headerCount = roomList.headers_includingRefreshCount
    for (i in headerCount..roomList.headers_includingRefreshCount + roomAdapter.itemCount - 1) {
      val itemView = roomList.findViewHolderForAdapterPosition(i)
      if (itemView is RoomBannerViewHolder) {
        (itemView as RoomBannerViewHolder).onPause()
      }
    }
  }
}
