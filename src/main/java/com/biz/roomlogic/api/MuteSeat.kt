/*
 * Sends a seat mute request of the given type, including the logged-in user's id.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory

suspend fun muteSeat(type: Int, roomId: String, seatId: Int): Boolean {
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    val myUid = LoginRouter.getUserId()
    api.muteSeat(type, roomId, seatId, myUid)
    return true
}
