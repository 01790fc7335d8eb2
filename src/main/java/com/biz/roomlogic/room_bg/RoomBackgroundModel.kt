/*
 * A ViewModel that pages through room backgrounds from RoomRepository and reports each load, and
 * each background change, through LiveData as Success or Failure. getBgList builds the query,
 * fetches a page, updates the page counter, preloads images, picks a default selection on a
 * refresh and then posts the list. The skip counter is shared between calls and moves only after a
 * fetch returns, so a failed load leaves it unchanged. changeBg sends the change request and, on
 * success, echoes the given background back to observers.
 */
package com.biz.roomlogic.room_bg

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.biz.imageloader.ImageLoaderUtil
import com.biz.netlib.util.Failure
import com.biz.netlib.util.Result
import com.biz.netlib.util.Success
import com.biz.roomlogic.api.RoomRepository
import com.biz.roomlogic.room_bg.bean.RoomBackgroundData
import com.biz.roomlogic.room_bg.bean.RoomBackgroundList
import com.biz.widget.mvvm.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RoomBackgroundModel : BaseViewModel() {
    val limit = 20
    var skip = 0;

    var bgList: MutableLiveData<Result<RoomBackgroundList>> = MutableLiveData()

     fun getBgList(refresh: Boolean, roomId: String) = viewModelScope.launch {
        try {

            val parames = HashMap<String, String>()
            parames["limit"] = "$limit"
            parames["roomId"] = roomId

            if (refresh) {
                parames["skip"] = "0"
            } else {
                // skip counts pages, not items. After a refresh skip is 0, so the next load sends
                // 20 and sets skip to 1; the load after that sends 40.
                parames["skip"] = "${(skip + 1) * limit}"
            }
            val list = RoomRepository.queryRoomBackground(parames)
            // This runs only after the query returns, so a thrown fetch goes to the catch with
            // skip untouched, and a retry asks for the same offset.
            if (refresh) {
                skip = 0
            } else {
                ++skip
            }
            list.refresh = refresh
            reloadImage(list.list)
            // On a refresh, if no item arrives with status 2, the first item whose status is not 0 is marked 2.
            // If every item is 0, none is marked.
            val selectItem = list.list?.firstOrNull { it.status == 2 }
            if (selectItem == null && refresh) {
                val bean = list.list?.firstOrNull { it.status != 0 } // 默认选中status !=0 的第一个
                bean?.let {
                    it.status = 2
                }
            }
            bgList.postValue(Success(list))
        } catch (e: Throwable) {
            bgList.postValue(Failure(e, true))
        }
    }

    // 预加载背景图和缩略图
    fun reloadImage(list: ArrayList<RoomBackgroundData>?) {
        if(list == null){
            return
        }
        // Preload errors are swallowed here, so they never reach getBgList's catch or turn a
        // fetched page into a Failure.
        try {
            list?.forEach {
                ImageLoaderUtil.loadImageEmptyView(Uri.decode(it.backgroundUri), 0)
                ImageLoaderUtil.loadImageEmptyView(Uri.decode(it.sketchUri), 0)
            }
        } catch (e: Throwable) {
        }
    }

    var changeBg: MutableLiveData<Result<RoomBackgroundData>> = MutableLiveData()


    /**
     * On success the posted value is the bg argument, not anything returned by the request.
     */
    fun changeBg(params: Map<String, String>, bg: RoomBackgroundData) = viewModelScope.launch {
        try {
            RoomRepository.changeChatPlay(params)
            changeBg.postValue(Success(bg))
        } catch (e: Throwable) {
            changeBg.postValue(Failure(e, true))
        }

    }


}
