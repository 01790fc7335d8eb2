/*
 * Loads the hot list, adding the signed-in user's id to the request parameters.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.entity.RoomHotEntity

suspend fun getHotList(params: MutableMap<String, String>): RoomHotEntity {
    // The caller's map is changed, and a uid it already held is overwritten.
    params["uid"] = LoginRouter.getUserId()
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    return api.getHotList(params).parseApiResponse()
}
