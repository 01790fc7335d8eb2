/*
 * Takes the current user off a seat: asks the server to leave it, then closes the seat animation,
 * calls setRole(false) and mutes audio, stops music, sends a statistics event with the mic
 * duration and broadcasts LEAVE_MIC_CHANGE with the reply. Any failure, including a null room id,
 * goes to handleError and skips the later steps.
 */
package com.biz.roomlogic.module.helper

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.api.RoomRepository
import com.biz.roomlogic.module.event.CloseSeatAnimEvent
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.statistic.StatisticsUtils

suspend fun leaveSeatCoroutine(seatId: Int) {
    try {
        val map = HashMap<String, String>()
        val roomId = RoomInfoHelper.instance.roomId
        map["roomId"] = roomId!!
        map["seatId"] = seatId.toString()
        val entity = RoomRepository.leaveSeat(map)
        val userId = LoginRouter.getUserId()
        RoomEventHelper.postEvent(CloseSeatAnimEvent(userId))
        //关闭麦克风
        MediaHelper.INSTANCE.setRole(false)
        MediaHelper.INSTANCE.muteAudio(true)
        //停止音乐播放
        MusicPlayHelper.getInstance().stopMusic(true)
        // The statistics event is sent only while a room id is still set.
        RoomInfoHelper.instance.roomId?.let {
            StatisticsUtils.with("8-4").addEventInfo("reason", "1", "duration",
                RoomInfoHelper.instance.getMicDuration().toString(), "room_id", it).send()
        }
        RoomNotificationCenter.instances.sendNotification(RoomObserver.LEAVE_MIC_CHANGE, entity)
    } catch (e: Throwable) {
        RetrofitFactory.handleError(e, true)
    }
}
