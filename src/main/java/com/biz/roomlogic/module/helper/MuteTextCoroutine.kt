/*
 * Sends a text-mute request of the given type for a user in the current room; errors go to
 * handleError.
 */
package com.biz.roomlogic.module.helper

import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository

//房间内禁言
suspend fun muteTextCoroutine(type: Int, userId: String) {
    try {
        val roomId = RoomInfoHelper.instance.roomId!!
        RoomRepository.muteText(type, roomId, userId)
    } catch (e: Throwable) {
        RetrofitFactory.handleError(e, true)
    }
}
