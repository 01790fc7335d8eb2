/*
 * Sends a seat invite with the logged-in user's id appended; a null seatId is passed through
 * unchanged, and the inferred result is true.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory

internal suspend fun seatInvite(roomId: String, userId: String, seatId: Int?) =
        RetrofitFactory.getApi(RoomApi::class.java).run {
            seatInvite(roomId, userId, seatId, LoginRouter.getUserId())
            true
        }
