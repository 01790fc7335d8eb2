/*
 * Takes the given seat for the current user, then turns the media role on, logs a stage-up
 * statistic and stores the mic start time.
 */
package com.biz.roomlogic.module.helper

import android.os.SystemClock
import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository
import com.biz.statistic.StatisticsUtils

/**
 *上麦
 */
suspend fun upSeat(seatId: Int) {
    try {
        val map = HashMap<String, String>()
        val roomId = RoomInfoHelper.instance.roomId!!
        map["roomId"] = roomId
        map["seatId"] = seatId.toString()
        // Later steps run only if this call returns without throwing, so a failed request leaves
        // the role and the timer unchanged.
        RoomRepository.selectSeat(map)
        //上麦需要打开开关
        MediaHelper.INSTANCE.setRole(true)
        //统计上台人次
        StatisticsUtils.with("8-3").addEventInfo(
            "reason",
            "1",
            "room_id",
            RoomInfoHelper.instance.roomId!!
        ).send()
        RoomInfoHelper.instance.micDuration = SystemClock.uptimeMillis()
    } catch (e: Throwable) {
        RetrofitFactory.handleError(e, true)
    }
}
