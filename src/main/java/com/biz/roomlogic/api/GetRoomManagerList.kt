/*
 * Fetches a room's manager list from RoomApi with the caller's parameters and converts the
 * response into RoomManagerBean items.
 */
package com.biz.roomlogic.api

import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.roominfo.RoomManagerBean

suspend fun getRoomManagerListKt(params: Map<String, @JvmSuppressWildcards String>): List<RoomManagerBean> {
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    return api.getRoomManagerListKt(params).parseApiResponse()
}
