/*
 * Queries room backgrounds with the caller's parameters and parses the response as
 * RoomBackgroundList, which is also the inferred return type.
 */
package com.biz.roomlogic.api

import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.room_bg.bean.RoomBackgroundList

internal suspend fun queryRoomBackground(params: Map<String, String>) =
        RetrofitFactory.getApi(RoomApi::class.java).queryRoomBackground(params).parseApiResponse<RoomBackgroundList>()
