/*
 * Asks the repository to clear the current room's screen messages, sending any failure, including
 * a null room id, to handleError.
 */
package com.biz.roomlogic.module.helper

import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository

suspend fun sendClearRoomMsg() {
    try {
        val roomId = RoomInfoHelper.instance.roomId!!
        RoomRepository.clearScreenMessage(roomId)
    } catch (e: Throwable) {
        RetrofitFactory.handleError(e, true)
    }
}
