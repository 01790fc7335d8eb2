/*
 * Runs two room edits, renaming and changing the notice, as coroutines in viewModelScope. Each
 * edit posts Loading to its own LiveData, then Success with the repository's result or Failure.
 */
package com.biz.roomlogic.roommanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.biz.netlib.util.Failure
import com.biz.netlib.util.Loading
import com.biz.netlib.util.Result
import com.biz.netlib.util.Success
import com.biz.roomlogic.api.RoomRepository
import com.biz.widget.mvvm.BaseViewModel
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RoomManagerVM:BaseViewModel(){
    /**
     * Observers of each field see Loading first and then the outcome. A newer call's values
     * replace the older ones.
     */
    val roomName = MutableLiveData<Result<Any?>>()
    val roomNotice = MutableLiveData<Result<Any?>>()


    /**
     * postValue lets the result be published from whatever thread the coroutine resumes on. A
     * thrown Exception is caught and turned into a Failure instead of cancelling the scope.
     */
    fun updateName(params: Map<String, String>) = viewModelScope.launch(CoroutineName("updateName")) {
        roomName.postValue(Loading())
        try {
            roomName.postValue(Success(RoomRepository.updateName(params)))
        } catch (e: Exception) {
            roomName.postValue(Failure(e,true))
        }
    }

    fun updateNotice(params: Map<String, String>) = viewModelScope.launch(CoroutineName("updateNotice")) {
        roomNotice.postValue(Loading())
        try {
            roomNotice.postValue(Success(RoomRepository.updateNotice(params)))
        } catch (e: Exception) {
            roomNotice.postValue(Failure(e,true))
        }
    }
}
