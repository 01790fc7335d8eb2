/*
 * Removes the given user as a friend through RoomRepository, sending remoteUid and the same fixed
 * source as the add action, with failures passed to handleError.
 */
package com.biz.roomlogic.module.helper

import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository
import java.util.HashMap

internal class DeleteFriendAction(private val userId: String) {

    suspend fun execute() {
        try {
            val paramMap = HashMap<String, String>()
            paramMap["remoteUid"] = userId
            paramMap["source"] = "3"

            RoomRepository.deleteFriend(paramMap)
        } catch (ex: Throwable) {
            RetrofitFactory.handleError(ex, true)
        }
    }

}
