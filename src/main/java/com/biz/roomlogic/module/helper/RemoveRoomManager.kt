/*
 * Removes a user's manager role in the current room through the repository.
 */
package com.biz.roomlogic.module.helper

import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository

suspend fun removeRoomManager(userId: String) {
    try {
        // A null room id throws here and reaches handleError like any request failure.
        val roomId = RoomInfoHelper.instance.roomId!!
        RoomRepository.removeRoomManager(roomId, userId)
    } catch (e: Throwable) {
        RetrofitFactory.handleError(e, true)
    }
}
