/*
 * Declines a seat invitation on the server and, if that succeeds, sends the same statistics event
 * as accepting with an empty inviter id; errors go to handleError.
 */
package com.biz.roomlogic.module.helper

import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository
import com.biz.statistic.StatisticsUtils

//拒绝邀请上麦
suspend fun netRejectSeatInviteCoroutine() {
    try {
        val roomId = RoomInfoHelper.instance.roomId!!
        RoomRepository.rejectSeatInvite(roomId)
        StatisticsUtils.with("8-3").addEventInfo("reason", "2", "room_id", RoomInfoHelper.instance.roomId!!, "from_id", "")
            .send()
    } catch (e: Throwable) {
        RetrofitFactory.handleError(e, true)
    }
}
