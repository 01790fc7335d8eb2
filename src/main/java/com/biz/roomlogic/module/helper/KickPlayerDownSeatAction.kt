/*
 * Takes the given user off their seat in the current room. A null room id throws at the !! and
 * goes to handleError, the same as a failed request.
 */
package com.biz.roomlogic.module.helper

import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository

internal class KickPlayerDownSeatAction(private val userId: String) {

    suspend fun execute() {
        try {
            val roomId = RoomInfoHelper.instance.roomId!!
            // The seat lookup runs after the room id check, so it is skipped when there is no
            // room.
            val seatId = RoomInfoHelper.instance.getUserSeatId(userId)

            RoomRepository.kickPlayerDownSeat(roomId, userId, seatId)
        } catch (ex: Throwable) {
            RetrofitFactory.handleError(ex, true)
        }
    }

}
