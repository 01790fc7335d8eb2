/*
 * Requests the room background list with the given parameters and returns it parsed.
 */
package com.biz.roomlogic.api

import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.roombg.bean.RoomBgListBean

suspend fun getChatPlay(params: Map<String, String>): RoomBgListBean {
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    return api.getRoomBgList(params).parseApiResponse()
}
