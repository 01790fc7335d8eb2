/*
 * Reports the given mic status for the current room to the server.
 */
package com.biz.roomlogic.module.helper

import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository

suspend fun updateMicStatus(micStatus: Int) {
    try {
        // With no room id it returns without calling handleError, unlike the other helpers.
        if (RoomInfoHelper.instance.roomId == null) {
            return
        }
        val roomId = RoomInfoHelper.instance.roomId!!
        RoomRepository.updateMicStatus(micStatus, roomId)
    } catch (e: Throwable) {
        RetrofitFactory.handleError(e, true)
    }
}
