/*
 * Handles the follow-room response as an RxJava subscriber. On success it posts
 * FollowRoomEvent(true), asks RoomNotificationCenter to show the follow push dialog and reports
 * statistics event 8-16 with result 1. On error it passes the throwable to handleError and reports
 * the same event with result 0. Both reports read the room id and manager state from the shared
 * RoomInfoHelper.instance at the moment the callback runs.
 */
package com.biz.roomlogic.module.helper

import com.biz.netlib.RetrofitFactory
import com.biz.netlib.bean.ApiResponseEntity
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.module.event.FollowRoomEvent
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.statistic.StatisticsUtils
import io.reactivex.subscribers.DisposableSubscriber

class FollowRoomSubscriber internal constructor() :
        DisposableSubscriber<ApiResponseEntity<Boolean>>() {

    /**
     * Runs for each emitted response without reading its Boolean body.
     */
    override fun onNext(t: ApiResponseEntity<Boolean>) {
        RoomEventHelper.postEvent(FollowRoomEvent(true))
        RoomNotificationCenter.instances.sendNotification(RoomObserver.SHOW_FOLLOW_PUSH_DIALOG)

        // user_type is 1 for a room manager and 2 otherwise, and a missing room id is sent as an
        // empty string.
        StatisticsUtils.with("8-16")
                .addEventInfo(
                        "target_room_id", RoomInfoHelper.instance.roomId ?: "",
                        "user_type", if (RoomInfoHelper.instance.isRoomManager()) {
                    "1"
                } else {
                    "2"
                }, "from", "1",
                        "result", "1"
                )
                .send()
    }

    override fun onError(t: Throwable) {
        RetrofitFactory.handleError(t, true)

        StatisticsUtils.with("8-16")
                .addEventInfo(
                        "target_room_id", RoomInfoHelper.instance.roomId ?: "",
                        "user_type", if (RoomInfoHelper.instance.isRoomManager()) {
                    "1"
                } else {
                    "2"
                }, "from", "1",
                        "result", "0"
                )
                .send()
    }

    override fun onComplete() {

    }
}
