/*
 * Sends a leave-seat request for the logged-in user, parsing the reply into a RoomLeaveRoomEntity.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.entity.RoomLeaveRoomEntity

suspend fun leaveSeat(params: MutableMap<String, String>): RoomLeaveRoomEntity {
    val uid = LoginRouter.getUserId()
    // Mutates the caller's map, so a uid it already held is overwritten.
    params["uid"] = uid
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    return api.leaveSeat(params).parseApiResponse()
}
