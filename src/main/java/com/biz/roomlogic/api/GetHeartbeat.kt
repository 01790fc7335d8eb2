/*
 * Sends a heartbeat request to RoomApi with the caller's parameters and returns the unparsed
 * response entity.
 */
package com.biz.roomlogic.api

import com.biz.netlib.RetrofitFactory
import com.biz.netlib.bean.ApiResponseNonDataWareEntity

suspend fun getheartbeat(params: Map<String, @JvmSuppressWildcards String>): ApiResponseNonDataWareEntity {
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    return api.heartbeat(params)
}
