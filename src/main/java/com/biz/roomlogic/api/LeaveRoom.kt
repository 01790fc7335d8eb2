/*
 * Sends a leave-room request for the logged-in user and parses the reply into a
 * RoomLeaveRoomEntity.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.entity.RoomLeaveRoomEntity

suspend fun leaveRoom(params: MutableMap<String, String>): RoomLeaveRoomEntity {
    val uid = LoginRouter.getUserId()
    // Writes into the caller's map, replacing any existing uid entry.
    params["uid"] = uid
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    return api.leaveRoom(params).parseApiResponse()
}
