/*
 * Removes a room manager, sending the room id, the target user id and the logged-in user's id;
 * returns true after the call.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory

internal suspend fun removeRoomManager(roomId: String, userId: String): Boolean =
        RetrofitFactory.getApi(RoomApi::class.java).run {
            removeRoomManager(roomId, userId, LoginRouter.getUserId())
            true
        }
