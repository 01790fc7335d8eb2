/*
 * Loads room lists and the user's own room through RoomRepository in viewModelScope coroutines,
 * and publishes each outcome as a Loading, Success or Failure Result on MutableLiveData.
 * getHotList and getRoomList share one page counter, skip, and the roomLoading flag, so a refresh
 * from either resets paging for both. The counter advances only after a next-page request
 * succeeds. On refresh, getHotList inserts header rows and an empty-list row into the returned
 * room data, marked by negative type values. Each loader writes paging values into the caller's
 * params map before the request.
 */
package com.biz.roomlogic.roomlist

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.biz.accountapi.LoginRouter
import com.biz.netlib.util.Failure
import com.biz.netlib.util.Loading
import com.biz.netlib.util.Result
import com.biz.netlib.util.Success
import com.biz.roomlogic.api.RoomRepository
import com.biz.roomlogic.entity.BannerEntity
import com.biz.roomlogic.entity.RoomHotEntity
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.entity.RoomListEntity
import com.biz.widget.mvvm.BaseViewModel
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RoomListViewModel : BaseViewModel() {

    /**
     * TYPE_HOT is matched against params["type"] in getHotList to choose the banner header path.
     */
    companion object {
        const val TYPE_HOT = "1"
        const val TYPE_RECENT = "2"
        const val TYPE_FOLLOW = "3"
    }

    val roomList = MutableLiveData<Result<RoomListEntity?>>()
    val hotRoomList = MutableLiveData<Result<RoomHotEntity?>>()
    val userRoom = MutableLiveData<Result<RoomItemEntity?>>()
    val createUserRoom = MutableLiveData<Result<RoomItemEntity?>>()

    /**
     * Index of the last page loaded, with limit as the page size. With limit 20, skip 0 means rows
     * 0-19 are loaded and the next page asks for offset 20.
     */
    private var skip = 0
    private var limit = 20
    /**
     * True while getHotList or getRoomList is running. It is cleared in finally, so it also resets
     * on failure or cancellation; with two loads in flight, the first to finish clears it.
     */
    var roomLoading: Boolean = false

    fun getHotList(params: MutableMap<String, String>, loading: Boolean, refresh: Boolean): Job {
        return viewModelScope.launch(CoroutineName("getHotList")) {

            this@RoomListViewModel.roomLoading = true

            try {

                // A refresh asks from offset 0, and a next page asks from (skip + 1) * limit, so
                // skip 2 gives 60.
                params["limit"] = limit.toString()
                if (refresh) {
                    params["skip"] = 0.toString()
                } else {
                    params["skip"] = ((skip + 1) * limit).toString()
                }

                if (loading) {
                    // Loading is posted to roomList, while this method's result goes to
                    // hotRoomList.
                    roomList.postValue(Loading())
                }

                try {
                    val entity = RoomRepository.getHotList(params)

                    //如果是刷新，则当前分页是0，否则+1
                    if (refresh) {
                        // Refresh makes roomList and its data non-null so that header rows can
                        // always be inserted.
                        skip = 0;
                        if (entity.roomList == null) {
                            entity.roomList = RoomListEntity()
                        }
                        if (entity.roomList!!.data == null) {
                            entity.roomList!!.data = ArrayList()
                        }
                        // Emptiness is measured before any header is added, so the empty row below
                        // depends only on the server data.
                        val listIsEmpty = entity.roomList?.data?.size == 0

                        //是否为热门Tab
                        val isHotType = TextUtils.equals(TYPE_HOT, params["type"])
                        //最高优先级-排行榜
                        if (entity.roomRankList != null && entity.sendRankList != null && entity.receiveRankList != null) {
                            // This runs only when all three rank lists are present, so the row of
                            // type -2147483645 always gets three BannerEntity items, with
                            // rankListType 0, 1 and 2 in that order, and goes to index 0.
                            entity.roomList?.data?.let {
                                val item = RoomItemEntity()
                                item.type = -2147483645
                                val banners: MutableList<BannerEntity> = ArrayList()

                                //房间榜
                                val roomRankList = entity.roomRankList
                                if (roomRankList != null) {
                                    val banner = BannerEntity()
                                    banner.rankListType = 0
                                    banner.rankList = roomRankList
                                    banners.add(banner)
                                }
                                //送礼榜
                                val sendRankList = entity.sendRankList
                                if (sendRankList != null) {
                                    val banner = BannerEntity()
                                    banner.rankListType = 1
                                    banner.rankList = sendRankList
                                    banners.add(banner)
                                }
                                //收礼榜
                                val receiveRankList = entity.receiveRankList
                                if (receiveRankList != null) {
                                    val banner = BannerEntity()
                                    banner.rankListType = 2
                                    banner.rankList = receiveRankList
                                    banners.add(banner)
                                }

                                //排行榜
                                item.rankBanner = banners
                                it.add(0, item)
                            }
                        }
                        //次高优先级-运营Banner
                        if (isHotType) {
                            // On the hot tab, a non-empty bannerList becomes a row of type
                            // Int.MIN_VALUE at index 0, above the rank row, so having both gives
                            // [banner, rank, rooms...]. With no banners, the default row is added
                            // only when there is no rank row.
                            val bannerList = entity.bannerList
                            if (bannerList != null && bannerList.size > 0) {

                                entity.roomList?.data?.let {
                                    val item = RoomItemEntity()
                                    item.type = Int.MIN_VALUE
                                    item.banner = entity.bannerList
                                    it.add(0, item)
                                }

                            } else if (entity.roomRankList != null && entity.sendRankList != null && entity.receiveRankList != null) {
                                //排行榜已作为头部，无需默认头部
                            } else {
                                //插入默认头部
                                entity.roomList?.data?.let {
                                    val item = RoomItemEntity()
                                    item.type = -2147483646
                                    it.add(0, item)
                                }
                            }
                        } else {
                            // Other tabs always get the default row of type -2147483646 at index
                            // 0, even above a rank row.
                            entity.roomList?.data?.let {
                                val item = RoomItemEntity()
                                item.type = -2147483646
                                it.add(0, item)
                            }
                        }
                        //如果刷新时，没有数据
                        if (listIsEmpty) {
                            // An empty refresh appends a type -2147483647 row after the headers
                            // and sets listEmpty, giving for example [default, empty].
                            val item = RoomItemEntity()
                            item.type = -2147483647
                            entity.roomList?.data?.add(item)
                            entity.roomList?.listEmpty = true
                        }
                    } else {
                        // A next page moves the counter only after the request succeeds, so a
                        // failed page is retried at the same offset.
                        skip += 1
                    }
                    entity.roomList?.refresh = refresh

                    hotRoomList.postValue(Success(entity))
                } catch (e: Exception) {
                    // Any exception from the request or from header building becomes a Failure on
                    // hotRoomList, and skip is left unchanged.
                    hotRoomList.postValue(Failure(e, true))
                }


            } finally {
                this@RoomListViewModel.roomLoading = false
            }
        }
    }

    fun getRoomList(params: MutableMap<String, String>, loading: Boolean, refresh: Boolean): Job {
        return viewModelScope.launch(CoroutineName("getRoomList")) {

            this@RoomListViewModel.roomLoading = true

            try {

                params["limit"] = limit.toString()
                if (refresh) {
                    params["skip"] = 0.toString()
                } else {
                    params["skip"] = ((skip + 1) * limit).toString()
                }
                // The logged-in user's id is added to the request map.
                params["uid"] = LoginRouter.getUserId()

                if (loading) {
                    roomList.postValue(Loading())
                }

                try {
                    val entity = RoomRepository.getRoomList(params)
                    // listEmpty is reset before the empty check. If data is null, the size test is
                    // false, so no empty row is added.
                    entity.listEmpty = false
                    //如果是刷新，则当前分页是0，否则+1
                    if (refresh) {
                        skip = 0

                        //如果刷新时，没有数据
                        if (entity.data?.size == 0) {
                            val item = RoomItemEntity()
                            item.type = -2147483647
                            entity.data?.add(item)
                            entity.listEmpty = true
                        }
                    } else {
                        // This shares the counter with getHotList, so alternating the two loaders
                        // moves a single page index.
                        skip += 1
                    }
                    entity.refresh = refresh
                    roomList.postValue(Success(entity))
                } catch (e: Exception) {
                    // On failure skip stays unchanged, and roomList receives both the Loading and
                    // the Failure values.
                    roomList.postValue(Failure(e, true))
                }

            } finally {
                this@RoomListViewModel.roomLoading = false
            }
        }
    }

    fun queryProfileRoom(): Job {
        return viewModelScope.launch {
            try {
                // Any Throwable, including cancellation, is swallowed here, which leaves userRoom
                // at its previous value.
                val entity = RoomRepository.queryProfileRoom(null)

                userRoom.postValue(Success(entity))
            } catch (e: Throwable) {
                //查询失败时忽略
            }
        }
    }

    fun createRoom(): Job {
        return viewModelScope.launch {
            try {
                val entity = RoomRepository.createRoom()

                createUserRoom.postValue(Success(entity))
            } catch (e: Throwable) {
                // Unlike in queryProfileRoom, failures here are posted, to createUserRoom.
                createUserRoom.postValue(Failure(e, false))
            }
        }
    }
}
