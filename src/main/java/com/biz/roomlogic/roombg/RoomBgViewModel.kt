/*
 * Loads room backgrounds page by page and posts each page, or its error, to playList. It preloads
 * every item's images on the way. A background change is sent through the repository, and the
 * chosen bean, or the error, is posted to changePlay.
 */
package com.biz.roomlogic.roombg

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.biz.imageloader.ImageLoaderUtil
import com.biz.netlib.util.Failure
import com.biz.netlib.util.Result
import com.biz.netlib.util.Success
import com.biz.roomlogic.api.RoomRepository
import com.biz.roomlogic.roombg.bean.RoomBgListBean
import com.biz.roomlogic.roombg.bean.RoomBggBean
import com.biz.widget.mvvm.BaseViewModel

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 背景
 */
class RoomBgViewModel : BaseViewModel() {
    /**
     * 每页显示数量
     */
    val limit = 20

    /**
     * Index of the last page loaded; page one is index 0.
     */
    var skip = 0

    var playList = MutableLiveData<Result<RoomBgListBean>>()
    var changePlay = MutableLiveData<Result<RoomBggBean>>()

    fun getChatPlay(refresh: Boolean) = viewModelScope.launch {
        try {
            val map = HashMap<String, String>()
            map["limit"] = limit.toString()
            if (refresh) {
                map["skip"] = "0"
            } else {
                // With limit 20 and skip 1, the request asks for skip 40. Only after the request
                // succeeds does skip become 2.
                map["skip"] = "${(skip + 1) * limit}"
            }
            val result = RoomRepository.getChatPlay(map)
            if (refresh) {
                skip = 0
            } else {
                skip++
            }
            result.refresh = refresh
            // Errors while preloading are swallowed, so the page is still posted.
            reloadImage(result.list)
            playList.postValue(Success(result))
        } catch (e: Throwable) {
            playList.postValue(Failure(e, true))
        }
    }

    fun reloadImage(data: ArrayList<RoomBggBean>?) {
        if (data == null) {
            return
        }
        try {
            for (datum in data) {
                ImageLoaderUtil.loadImageEmptyView(datum.backgroundUri, 0)
                ImageLoaderUtil.loadImageEmptyView(datum.sketchUri, 0)
            }
        } catch (throwable: Throwable) {
        }
    }

    fun changePlay(params: MutableMap<String, String>, bg: RoomBggBean) = viewModelScope.launch {
        try {
            RoomRepository.changeChatPlay(params)
            changePlay.postValue(Success(bg))
        } catch (e: Throwable) {
            changePlay.postValue(Failure(e, true))
        }
    }

}
