/*
 * Requests the hot-list endpoint with the signed-in user's id added, and returns the parsed hot
 * entity.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.entity.RoomHotEntity

suspend fun getActorInfo(params: MutableMap<String, String>): RoomHotEntity {
    // This changes the caller's map in place, and any uid it already held is replaced.
    params["uid"] = LoginRouter.getUserId()
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    return api.getHotList(params).parseApiResponse()
}
