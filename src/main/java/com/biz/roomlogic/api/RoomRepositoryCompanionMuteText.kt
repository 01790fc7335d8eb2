/*
 * Sends a text-mute request with the logged-in user's id appended, discards the response and
 * returns true once the call completes.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory

internal suspend fun muteText(type: Int, roomId: String, userId: String): Boolean =
        RetrofitFactory.getApi(RoomApi::class.java).run {
            muteText(type, roomId, userId, LoginRouter.getUserId())
            true
        }
