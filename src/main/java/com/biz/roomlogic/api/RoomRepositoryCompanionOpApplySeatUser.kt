/*
 * Forwards the caller's seat-application parameters to the room API unchanged, ignores the reply
 * and returns true.
 */
package com.biz.roomlogic.api

import com.biz.netlib.RetrofitFactory

internal suspend fun opApplySeatUser(params: Map<String, String>): Boolean =
        RetrofitFactory.getApi(RoomApi::class.java).run {
            opApplySeatUser(params)
            true
        }
