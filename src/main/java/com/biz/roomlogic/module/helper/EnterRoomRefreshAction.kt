/*
 * Pushes the helper's roomInfo into the current group's refreshRoomInfo; nothing happens if
 * currentGroup or its get() result is null.
 */
package com.biz.roomlogic.module.helper

internal class EnterRoomRefreshAction(private val roomInfoHelper: RoomInfoHelper) {

    suspend fun execute() {
        val cellGroup = roomInfoHelper.currentGroup?.get()
        cellGroup?.refreshRoomInfo(roomInfoHelper.roomInfo)
    }

}
