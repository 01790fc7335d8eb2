/*
 * Leaves the room on the server and, when needFinishPage is set, closes the seat animation and
 * broadcasts CLOSE_ROOM. A failed request is only logged, and CLOSE_ROOM then carries null, so the
 * close notification goes out either way.
 */
package com.biz.roomlogic.module.helper

import com.biz.accountapi.LoginRouter
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.api.RoomRepository
import com.biz.roomlogic.entity.RoomLeaveRoomEntity
import com.biz.roomlogic.module.cell.RoomCoroutineScope
import com.biz.roomlogic.module.event.CloseSeatAnimEvent
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.module_log.LogUtils

import kotlinx.coroutines.cancel

//退出房间
suspend fun quitRoomCoroutine(id: String?, needFinishPage: Boolean) {
    try {
        val entity: RoomLeaveRoomEntity?
        var map = HashMap<String, String>()
        // A null id throws here and lands in the catch, so the page can still be closed.
        map["roomId"] = id!!
        map["uid"] = LoginRouter.getUserId()
        entity = RoomRepository.leaveRoom(map)
        if (needFinishPage) {
            val userId = LoginRouter.getUserId()
            RoomEventHelper.postEvent(CloseSeatAnimEvent(userId))
            RoomNotificationCenter.instances.sendNotification(RoomObserver.CLOSE_ROOM, entity)
        }
    } catch (e: Throwable) {
        LogUtils.w(e)
        if (needFinishPage) {
            val userId = LoginRouter.getUserId()
            RoomEventHelper.postEvent(CloseSeatAnimEvent(userId))
            RoomNotificationCenter.instances.sendNotification(RoomObserver.CLOSE_ROOM, null)
        }
    }
    // Runs after both branches, so the room scope is cancelled even when leaving fails.
    RoomCoroutineScope.cancel()
}
