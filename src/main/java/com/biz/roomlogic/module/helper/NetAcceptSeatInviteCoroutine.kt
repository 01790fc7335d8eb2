/*
 * Accepts a seat invitation on the server, then enables the speaking role, sends a statistics
 * event naming the inviter, and stamps micDuration; any failure goes to handleError and skips the
 * rest.
 */
package com.biz.roomlogic.module.helper

import android.os.SystemClock

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository
import com.biz.statistic.StatisticsUtils

//接受邀请上麦
suspend fun netAcceptSeatInviteCoroutine(seatId: Int?, fromId: String?) {
    try {
        val roomId = RoomInfoHelper.instance.roomId!!
        val userId = LoginRouter.getUserId()
        RoomRepository.acceptSeatInvite(roomId, userId, seatId)
        //打开麦克风
        MediaHelper.INSTANCE.setRole(true)
        StatisticsUtils.with("8-3").addEventInfo(
            "reason",
            "2",
            "room_id",
            RoomInfoHelper.instance.roomId!!,
            "from_id",
            fromId ?: ""
        ).send()
        // uptimeMillis is monotonic, so this stamp ignores wall-clock changes.
        RoomInfoHelper.instance.micDuration = SystemClock.uptimeMillis()
    } catch (e: Throwable) {
        RetrofitFactory.handleError(e, true)
    }
}
