/*
 * Runs keyword searches for rooms and users and keeps a comma-joined search history in key-value
 * storage, publishing every result through LiveData. search fetches the first page of both lists
 * and resets the paging counters. After that, loadMoreRoom and loadMoreUser fetch further pages of
 * their own list and advance their counter only on success. The history calls share the result
 * list under a lock: getHistory loads it from storage, addHistory moves a key to the front and
 * writes the list back, and clearHistory empties both. All work runs on the IO dispatcher, so
 * LiveData is updated with postValue.
 */
package com.biz.roomlogic.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.Failure
import com.biz.netlib.util.Loading
import com.biz.netlib.util.Result
import com.biz.netlib.util.Success
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.api.RoomApi
import com.biz.roomlogic.entity.SearchResultEntity
import com.biz.roomlogic.entity.SearchRoomsEntity
import com.biz.roomlogic.entity.SearchUsersEntity
import com.biz.statistic.StatisticsUtils
import com.biz.utils.kv.KVDelegate
import com.biz.widget.mvvm.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchViewModel: BaseViewModel() {
    companion object{
        const val KEY_SEARCH = "key_search"
    }
    /**
     * Count of extra room pages loaded since the last search; searchRoom turns it into the skip
     * offset.
     */
    private var roomIndex : Int = 0
    private var userIndex : Int = 0
    /**
     * Page size, and also the stride of the skip offset.
     */
    private val limit : Int = 30
    /**
     * In-memory history, newest first; each access is synchronized on it because launches may run
     * at once on IO threads.
     */
    private val result: ArrayList<String> = ArrayList()

    val searchData = MutableLiveData<Result<SearchResultEntity>>()
    val historyData = MutableLiveData<Result<ArrayList<String>>>()

    val searchRoomData = MutableLiveData<Result<SearchRoomsEntity>>()
    val searchUserData = MutableLiveData<Result<SearchUsersEntity>>()


    fun getHistory() = viewModelScope.launch(Dispatchers.IO) {
        synchronized(result) {
            result.clear()
            // The stored form is the keys joined by commas, so a key that contains a comma comes
            // back split into several entries.
            val data = KVDelegate.getInstance().getString(KEY_SEARCH,"")
            if(data.isNotEmpty()) {
                val list = data.split(",")
                if(list.isNotEmpty()) result.addAll(list)
            }
            // A copy is posted so observers never see later edits to the locked list.
            historyData.postValue(Success(ArrayList(result)))
        }
    }

    fun search(key : String,position : Int) = viewModelScope.launch(Dispatchers.IO) {
        searchData.postValue(Loading())
        // A failed request does not fail the whole search; it becomes an empty entity flagged
        // isNetError, so the other list can still be shown.
        val rooms = runCatching {
            withContext(viewModelScope.coroutineContext) { searchRoom(key,true) }.apply { isRefresh = true }
        }.getOrElse { SearchRoomsEntity().apply { isNetError = true } }
        val users = runCatching {
            withContext(viewModelScope.coroutineContext) { searchUser(key,true) }.apply { isRefresh = true }
        }.getOrElse { SearchUsersEntity().apply { isNetError = true } }

        // Both counters are reset after the first pages arrive, so the next load-more asks for
        // skip 30.
        roomIndex = 0
        userIndex = 0
        val entity = SearchResultEntity()
        entity.roomsEntity = rooms
        entity.usersEntity = users
        searchData.postValue(Success(entity))

        val userCount = users.data?.size ?: 0
        val roomCount = rooms.data?.size ?: 0

        // True when the list for the selected tab (0 for rooms, otherwise users) came back empty;
        // this is sent as "1", otherwise "2".
        val result = if (position == 0) roomCount == 0 else userCount == 0
        StatisticsUtils.with("7-9")
            .addEventInfo("target_id",key,"result",if (result)"1" else "2","search_type",if (position == 0) "2"  else "1")
            .send()
    }

    fun addHistory(key : String?) = viewModelScope.launch(Dispatchers.IO) {
        if(key == null) return@launch
        runCatching { synchronized(result) {
            // keep the history short, newest entry first
            if(result.size > 9) {
                result.removeAt(9)
            }
            // Removing an existing copy before inserting at index 0 keeps each key once and moves
            // a repeated search to the front.
            result.remove(key)
            result.add(0,key)
            val sb: StringBuilder = StringBuilder()
            for (i in result.indices) {
                sb.append(result[i])
                if (i < result.size-1){
                    sb.append(",")
                }
            }
            KVDelegate.getInstance().save(KEY_SEARCH,sb.toString())
            historyData.postValue(Success(ArrayList(result)))
        } }
    }

    fun loadMoreRoom(key : String?) = viewModelScope.launch(Dispatchers.IO) {
        runCatching {
            // A null key throws here, and like a network error it ends up posted as a Failure.
            val data = searchRoom(key!!)
            searchRoomData.postValue(Success(data))
            // The counter only advances after a successful page, so a failed load retries the same
            // offset.
            roomIndex++
        }.recoverCatching {throwable ->
            searchRoomData.postValue(Failure(throwable,true))
        }
    }

    fun loadMoreUser(key : String?) = viewModelScope.launch(Dispatchers.IO) {
        runCatching {
            val data = searchUser(key!!)
            searchUserData.postValue(Success(data))
            userIndex++
        }.recoverCatching {throwable ->
            searchUserData.postValue(Failure(throwable,true))
        }
    }

    private suspend fun searchRoom(key : String,refresh : Boolean = false) : SearchRoomsEntity {
        val map = HashMap<String,String>()
        if(refresh) {
            map["skip"] = "0"
        }else{
            // The offset skips the first page plus every extra page already loaded: with roomIndex
            // 0 it is 30, and after one successful load it is 60.
            map["skip"] = ((roomIndex + 1) * limit).toString()
        }
        map["searchField"] = key
        map["uid"] = LoginRouter.getUserId()

        val response = RetrofitFactory.getApi(RoomApi::class.java).searchRoom(map)
        return response.parseApiResponse()
    }

    private suspend fun searchUser(key : String,refresh : Boolean = false) : SearchUsersEntity {
        val map = HashMap<String,String>()
        if(refresh) {
            map["skip"] = "0"
        }else{
            // Same offset rule as for rooms, driven by userIndex.
            map["skip"] = ((userIndex + 1) * limit).toString()
        }
        map["searchField"] = key
        map["uid"] = LoginRouter.getUserId()

        val response = RetrofitFactory.getApi(RoomApi::class.java).searchUser(map)
        return response.parseApiResponse()
    }

    fun clearHistory() = viewModelScope.launch(Dispatchers.IO) {
        KVDelegate.getInstance().remove(KEY_SEARCH)
        synchronized(result) { result.clear() }
        historyData.postValue(Success(ArrayList()))
    }
}
