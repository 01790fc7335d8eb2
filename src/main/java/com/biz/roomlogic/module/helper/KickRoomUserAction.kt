/*
 * Removes the given user from the current room. A null room id throws at the !! and goes to
 * handleError, the same as a failed request.
 */
package com.biz.roomlogic.module.helper

import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository

internal class KickRoomUserAction(private val userId: String) {

    suspend fun execute() {
        try {
            val roomId = RoomInfoHelper.instance.roomId!!
            RoomRepository.kickRoomUser(roomId, userId)
        } catch (ex: Throwable) {
            RetrofitFactory.handleError(ex, true)
        }
    }

}
