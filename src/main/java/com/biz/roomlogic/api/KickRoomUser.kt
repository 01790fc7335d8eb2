/*
 * Asks RoomApi to kick a user from a room, passing the logged-in user's id along.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory

suspend fun kickRoomUser(roomId: String, userId: String): Boolean {
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    val myUid = LoginRouter.getUserId()
    api.kickRoomUser(roomId, userId, myUid)
    return true
}
