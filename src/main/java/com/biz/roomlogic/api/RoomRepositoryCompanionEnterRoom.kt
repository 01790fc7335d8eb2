/*
 * Sends a room-entry request built from the given parameters and returns the parsed room media
 * entity.
 */
package com.biz.roomlogic.api

import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.entity.RoomMediaEntity

suspend fun enterRoom(params: Map<String, String>): RoomMediaEntity {
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    return api.enterRoom(params).parseApiResponse()
}
