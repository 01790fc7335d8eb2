/*
 * Rejects a seat invite for the given room, sending the logged-in user's id, and returns true once
 * the request completes.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory

internal suspend fun rejectSeatInvite(roomId: String): Boolean =
        RetrofitFactory.getApi(RoomApi::class.java).run {
            rejectSeatInvite(roomId, LoginRouter.getUserId())
            true
        }
