/*
 * Fetches room info for the logged-in user, optionally for one room, and parses the API response
 * into a RoomItemEntity.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.entity.RoomItemEntity
import java.util.HashMap

/**
 * 查询用户所在房间信息
 */
internal suspend fun queryProfileRoom(roomId: String?): RoomItemEntity {
    val map = HashMap<String, String>()
    map.put("uid", LoginRouter.getUserId())
    // roomId is sent only when non-null; otherwise the query carries just uid.
    roomId?.let {
        map["roomId"] = it
    }
    val result = RetrofitFactory.getApi(RoomApi::class.java).queryUserRoom(map)
    return result.parseApiResponse()
}
