/*
 * Builds, in code, a two-column room grid inside a frame, stacked with a hidden network-error
 * panel and a hidden empty view, and switches among the three by visibility. Callers pass pages of
 * results to refreshData, which either replaces or appends the adapter data and sets the list's
 * load-more and no-more footer state. Pull-to-refresh and load-more gestures, and taps on the
 * error icon or the empty view, go back out through refreshListener and loadMoerListener. Tapping
 * a room item with a non-empty id opens the room through RoomRouter, with a source argument chosen
 * from roomPosition. onResume and onPause are forwarded to each bound RoomBannerViewHolder.
 */
package com.biz.roomlogic.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
	context: Context, attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

	/**
	 * Handle to the one-second timer from startUploadRoom; stopUploadRoom disposes it before a new
	 * one takes its place.
	 */
	private var uploadRoom: Disposable? = null

	/**
	 * Last scroll state seen; it starts at -1 so the first real state always counts as a change.
	 */
	private var lastStatus = -1
	var refreshListener: ((refreshClick: Boolean) -> Unit)? = null
	var loadMoerListener: (() -> Unit)? = null
	lateinit var roomList: XRecyclerView
	lateinit var gridLayoutManagerWrapper: GridLayoutManagerWrapper
	lateinit var roomAdapter: RoomListAdapter
	lateinit var errorLayout: LinearLayout
	var errorText: TextView? = null
	lateinit var emptyView: EmptyView
	/**
	 * Chooses the "source" argument sent when a room is opened: 0 sends "1", and any other value
	 * sends "2".
	 */
	var roomPosition = 0
	var refreshView: RoomRefreshView? = null
	init {
		refreshView = RoomRefreshView(context)
		roomList = XRecyclerView(context)
		roomList.setNestedScrollingEnabled(false)
		roomList.setOverScrollMode(OVER_SCROLL_NEVER)
		roomList.setVerticallyIntercept(true)
		roomList.setRefreshHeader(refreshView)
		// Two columns; items for which needOneRowSpace returns true span the full row instead.
		gridLayoutManagerWrapper = GridLayoutManagerWrapper(context, 2)
		roomList.setLayoutManager(gridLayoutManagerWrapper)
		roomAdapter = RoomListAdapter(context)
		val frameLayoutParams =
			LayoutUtils.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		frameLayoutParams.leftMargin = UIUtils.getPixels(12f)
		frameLayoutParams.rightMargin = UIUtils.getPixels(12f)
		addView(roomList, frameLayoutParams)

		// Each item view carries its RoomItemEntity as its tag. A click is dropped when
		// ClickValidUtil rejects it, when the tag is missing, or when roomId is empty.
		roomAdapter.onClickRoomListener = setOnClickRoomListener@{
			if (ClickValidUtil.clickValidNormal()) {
				if (it!!.tag == null) {
					return@setOnClickRoomListener
				}
				val roomItemEntity = it.tag as RoomItemEntity
				if (TextUtils.isEmpty(roomItemEntity.roomId)) {
					return@setOnClickRoomListener
				}
				val args = Bundle()
				args.putString("room_id", roomItemEntity.roomId)
				if (roomPosition == 0) {
					args.putString("source", "1")
				} else {
					args.putString("source", "2")
				}
				RoomRouter.gotoRoom(args)
			}
		}
		// Entities whose type is one of the four lowest Int values (Int.MIN_VALUE through
		// Int.MIN_VALUE + 3) span both columns; a null item at the position keeps normal width.
		roomList.setRowListener(object : XRecyclerView.GridLayoutManagerRowListener {
			override fun needOneRowSpace(position: Int): Boolean {
				val entity = roomAdapter.getItem(position)
				if (entity != null) {
					// 这些类型的条目独占一整行
					if (entity.type == Int.MIN_VALUE || entity.type == -2147483647
						|| entity.type == -2147483646 || entity.type == -2147483645) {
						return true
					}
				}
				return false
			}
		})
		// Pull-to-refresh reports false, while the error icon and the empty view report true, so
		// the listener can tell a gesture from a tap.
		roomList.setLoadingListener(object : XRecyclerView.LoadingListener {
			override fun onRefresh() {
				refreshListener?.invoke(false)
			}

			override fun onLoadMore() {
				loadMoerListener?.invoke()
			}

		})
		// Only records changes of scroll state into lastStatus; a repeated identical state returns
		// early.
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
		roomList.setAdapter(roomAdapter)
		roomList.setItemAnimator(null)
		roomList.setFootViewText(
			LanguageController.getInstance().getString(R.string.room_list_load_more),
			LanguageController.getInstance().getString(R.string.room_list_data_no_more))
		errorLayout = LinearLayout(context)
		errorLayout.layoutParams = LayoutUtils.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
		errorLayout.visibility = View.GONE
		errorLayout.orientation = LinearLayout.VERTICAL
		val errorIcon = ImageView(context)
		errorIcon.layoutParams = LayoutUtils.createLinear(210, 189, Gravity.CENTER)
		errorIcon.scaleType = ImageView.ScaleType.CENTER_CROP
		errorIcon.setImageResource(R.drawable.room_icon_net_error)
		errorLayout.addView(errorIcon)
		errorText = TextView(context)
		errorText?.layoutParams =
			LayoutUtils.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER, 30, 15, 30, 0)
		errorLayout.addView(errorText)
		errorText?.setTextColor(Color.parseColor("#333333"))
		errorText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
		errorText?.text = LanguageController.getInstance().getString("net_error", R.string.net_error)
		addView(errorLayout)
		errorIcon.setOnClickListener {
			refreshListener?.invoke(true)
		}
		emptyView = EmptyView(context)
		emptyView.setTypeface(TypefaceUtils.load(resources.assets, "fonts/gilroy-regular.otf"))
		emptyView.visibility = View.GONE
		emptyView.setEmptyIcon(R.drawable.room_icon_empty)
		addView(emptyView, LayoutUtils.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
		emptyView.setOnClickListener {
			refreshListener?.invoke(true)
		}
		// Passes the list's header count, with the refresh header included, to the adapter.
		roomAdapter.setHeadCount(roomList.headers_includingRefreshCount)
		val footView = roomList.defaultFootView
		footView?.let {
			it.getText()?.setTextColor(Color.parseColor("#333333"))
		}
	}

	/**
	 * Replaces the adapter contents with six default entities. showErrorView treats exactly six
	 * items whose first roomId is empty as this placeholder state and shows the error panel
	 * instead.
	 */
	fun initData() {
		var data: MutableList<RoomItemEntity> = mutableListOf()
		for (i in 0..5) {
			data.add(RoomItemEntity())
		}
		roomAdapter.refreshList(data)
	}

	/**
	 * Always stops the load-more and refresh animations and hides the error panel first. A null
	 * result with an empty adapter shows the empty view and returns without touching the list's
	 * visibility.
	 */
	fun refreshData(roomList: RoomListEntity?) {
		this.roomList.loadMoreComplete()
		refreshComplete()
		errorLayout.visibility = View.GONE
		if (roomList == null && roomAdapter.itemCount == 0) {
			emptyView.visibility = View.VISIBLE
			this.roomList.setNoMore(false)
			return
		}
		// A null result while the adapter already holds items only makes the list visible and
		// keeps the current data; otherwise refresh=true replaces the data and false appends it.
		this.roomList.visibility = View.VISIBLE
		roomList?.let {
			if (it.refresh) {
				roomAdapter.refreshList(it.data)
			} else {
				roomAdapter.addList(it.data)
			}
			// With zero items after the update, the empty view is shown and load-more is turned
			// off. With items, listEmpty turns load-more off; otherwise load-more stays on and the
			// footer shows no-more when hasMore is false. For example, hasMore=false with
			// listEmpty=false gives setNoMore(true).
			if (roomAdapter.itemCount == 0) {
				emptyView.visibility = View.VISIBLE
				this.roomList.setLoadingMoreEnabled(false)
				this.roomList.setNoMore(false)
			} else {
				emptyView.visibility = View.GONE
				if (it.listEmpty) {
					this.roomList.setLoadingMoreEnabled(false)
				} else {
					this.roomList.setLoadingMoreEnabled(true)
					this.roomList.setNoMore(!it.hasMore)
				}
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
	 * Shows the error panel only when nothing real is loaded: either the adapter is empty, or it
	 * holds the six-item placeholder set whose first entry has an empty roomId. Any other content
	 * keeps the list shown. Any exception while inspecting the list also falls back to showing the
	 * list.
	 */
	fun showErrorView() {
		if (roomAdapter.itemCount == 0) {
			errorLayout.visibility = View.VISIBLE
			emptyView.visibility = View.GONE
			roomList.visibility = View.GONE
		} else {
			try {
				if (roomAdapter.itemCount == 6 && roomAdapter.list[0] is RoomItemEntity
					&& TextUtils.isEmpty((roomAdapter.list[0] as RoomItemEntity).roomId)) {
					errorLayout.visibility = View.VISIBLE
					emptyView.visibility = View.GONE
					roomList.visibility = View.GONE
				} else {
					errorLayout.visibility = View.GONE
					emptyView.visibility = View.GONE
					roomList.visibility = View.VISIBLE
				}
			} catch (e: Exception) {
				errorLayout.visibility = View.GONE
				emptyView.visibility = View.GONE
				roomList.visibility = View.VISIBLE
			}
		}
	}

	fun setEmptyType(type: String?) {
		roomAdapter.emptyType = type
	}

	fun setEmptyText(text: String) {
		emptyView.emptyTips = text
	}

	fun setRefreshText(text: String) {
		refreshView?.setRefreshText(text)
	}

	/**
	 * Does nothing when there are no items or when the empty or error view is showing. For each
	 * laid-out visible position, it measures how much of the item lies inside this view's
	 * on-screen rect and collects the roomId of each item that is at least half visible.
	 */
	fun calculateItemVisiblePercent() {
		if (roomAdapter.itemCount == 0 || emptyView.visibility == View.VISIBLE || errorLayout.visibility == View.VISIBLE) {
			return
		}
		val array = JSONArray()
		val firstPosition = gridLayoutManagerWrapper.findFirstVisibleItemPosition()
		val lastPosition = gridLayoutManagerWrapper.findLastVisibleItemPosition()

		val recyclerViewRect = Rect()
		getGlobalVisibleRect(recyclerViewRect)

		for (i in firstPosition..lastPosition) {
			val view = gridLayoutManagerWrapper.findViewByPosition(i) ?: continue
			val height = view.height
			val rect = Rect()
			view.getGlobalVisibleRect(rect)
			var visibleHeight: Int
			// If the item reaches past the bottom edge, its visible part runs from its top to the
			// view's bottom; otherwise it runs from the view's top to the item's bottom.
			if (rect.bottom >= recyclerViewRect.bottom) {
				visibleHeight = recyclerViewRect.bottom - rect.top
			} else {
				visibleHeight = rect.bottom - recyclerViewRect.top
			}

			// Integer percent. For example, a 200 px item whose top sits 120 px above the view's
			// bottom edge gives 120*100/200 = 60, which passes the 50 threshold.
			val percent = visibleHeight * 100 / height
			if (percent >= 50) {
				if (view.tag is RoomItemEntity) {
					val roomId = (view.tag as RoomItemEntity).roomId
					if (!TextUtils.isEmpty(roomId)) {
						array.put(roomId)
					}
				}
			}
		}
	}

	/**
	 * 关闭上报房间号
	 */
	private fun stopUploadRoom() {
		if (uploadRoom != null && !uploadRoom!!.isDisposed) {
			uploadRoom!!.dispose()
		}
	}

	/**
	 * 开始上报房间号
	 */
	private fun startUploadRoom() {
		// Disposes any earlier timer first, so only one is pending. After one second, the
		// visibility calculation runs on the main thread, and the empty error handler swallows any
		// failure.
		stopUploadRoom()
		uploadRoom = Flowable.timer(1, TimeUnit.SECONDS)
			.onBackpressureBuffer()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				calculateItemVisiblePercent()
			}, { })
	}

	/**
	 * Reloads the error text and the footer strings from LanguageController, so they follow the
	 * current language.
	 */
	fun refreshText() {
		errorText?.text =
			LanguageController.getInstance().getString("net_error", R.string.net_error)
		roomList.setFootViewText(
			LanguageController.getInstance().getString(R.string.room_list_load_more),
			LanguageController.getInstance().getString("room_list_data_no_more", R.string.room_list_data_no_more))
	}

	fun onResume() {
		if (roomAdapter.itemCount == 0) {
			return
		}
		// Adapter positions start after the header rows, so the loop covers headers through
		// headers + itemCount - 1. Only holders that are currently bound come back non-null, and
		// only RoomBannerViewHolder ones are resumed.
		for (index in roomList.headers_includingRefreshCount until roomList.headers_includingRefreshCount + roomAdapter.itemCount) {
			val vh = roomList.findViewHolderForAdapterPosition(index)
			if (vh is RoomBannerViewHolder) {
				vh.onResume()
			}
		}
	}

	fun onPause() {
		if (roomAdapter.itemCount == 0) {
			return
		}
		// Uses the same range as onResume and pauses each bound banner holder.
		for (index in roomList.headers_includingRefreshCount until roomList.headers_includingRefreshCount + roomAdapter.itemCount) {
			val vh = roomList.findViewHolderForAdapterPosition(index)
			if (vh is RoomBannerViewHolder) {
				vh.onPause()
			}
		}
	}
}
