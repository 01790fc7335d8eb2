/*
 * Sends the mic status with the room id and the logged-in user's id, ignores the reply and returns
 * true.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory

internal suspend fun updateMicStatus(micStatus: Int, roomId: String): Boolean =
        RetrofitFactory.getApi(RoomApi::class.java).run {
            updateMicStatus(micStatus, roomId, LoginRouter.getUserId())
            true
        }
