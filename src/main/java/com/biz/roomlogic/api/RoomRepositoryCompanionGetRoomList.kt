/*
 * Chooses the recently list or the following list endpoint from the "type" parameter.
 */
package com.biz.roomlogic.api

import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.entity.RoomListEntity
import java.io.IOException

suspend fun getRoomList(params: Map<String, String>): RoomListEntity {
    // A missing "type" key gives null, which falls through to the error branch.
    val type = params["type"]
    // For example, type "2" calls the recently list, and the whole map, "type" included, is still
    // sent.
    if (type == "2") {
        val api = RetrofitFactory.getApi(RoomApi::class.java)
        return api.getRecentlyList(params).parseApiResponse()
    } else if (type == "3") {
        val api = RetrofitFactory.getApi(RoomApi::class.java)
        return api.getFollowingList(params).parseApiResponse()
    } else {
        // Any other value, such as "1", throws IOException before a request is made.
        throw IOException("type error")
    }
}
