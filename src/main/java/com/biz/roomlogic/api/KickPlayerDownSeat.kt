/*
 * Asks RoomApi to remove a user from a seat, sending the logged-in user's id as the actor.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory

suspend fun kickPlayerDownSeat(roomId: String, userId: String, seatId: Int): Boolean {
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    val myUid = LoginRouter.getUserId()
    api.kickRoomPlayer(roomId, userId, seatId, myUid)
    // Reached only when the call does not throw; its response is not read.
    return true
}
