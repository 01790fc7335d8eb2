/*
 * Adds the given user as a friend through RoomRepository, sending the user id as remoteUid with a
 * fixed source value, and hands any failure to RetrofitFactory.handleError.
 */
package com.biz.roomlogic.module.helper

import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository
import java.util.HashMap

internal class AddFriendAction(private val userId: String) {

    suspend fun execute() {
        try {
            val paramMap = HashMap<String, String>()
            paramMap["remoteUid"] = userId
            paramMap["source"] = "3"

            RoomRepository.addFriend(paramMap)
        } catch (ex: Throwable) {
            RetrofitFactory.handleError(ex, true)
        }
    }

}
