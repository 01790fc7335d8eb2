/*
 * Loads the friend list for room sharing one page at a time and publishes each outcome through
 * friendUserList as a Success or a Failure. A refresh asks for the first page. Otherwise the next
 * page is located from a private page index that only a successful load updates. The request runs
 * on the IO dispatcher inside viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package com.biz.roomlogic.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.Failure
import com.biz.netlib.util.Result
import com.biz.netlib.util.Success
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.api.RoomApi
import com.biz.widget.mvvm.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RoomShareViewModel : BaseViewModel() {

    private var index = 0
    private var pageCount = 30

    var friendUserList = MutableLiveData<Result<ShareFriendList>>()

    /**
     * Because this body runs on a background thread, results go out with postValue rather than
     * setValue.
     */
    fun getFriendList(isRefresh: Boolean) = viewModelScope.launch(Dispatchers.IO) {
        try {
            val map = HashMap<String, String>()
            if (isRefresh) {
                map["skip"] = "0"
            } else {
                // Example with pageCount 30: after a refresh index is 0, so the next call asks for
                // skip 30; that success makes index 1, so the following call asks for skip 60.
                map["skip"] = "${(index + 1) * pageCount}"
            }
            map["limit"] = "$pageCount"
            val appService = RetrofitFactory.getApi(RoomApi::class.java)
            val response = appService.getFriendList(map)
            val data = response.parseApiResponse<ShareFriendList>()
            // The flag travels with the data so that observers can tell a first page from a
            // follow-on page.
            data.isRefresh = isRefresh
            friendUserList.postValue(Success(data))
            // Index advances (or restarts on a refresh) only after a successful load, so a failed
            // request asks for the same page again.
            if (isRefresh) index = 0 else index++
        } catch (e: Throwable) {
            // Network, parsing and any other Throwable all end up here; index is left unchanged.
            friendUserList.postValue(Failure(e, false))
        }
    }
}
