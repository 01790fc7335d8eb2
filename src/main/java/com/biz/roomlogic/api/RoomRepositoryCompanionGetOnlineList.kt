/*
 * Loads the online list, adding the signed-in user's id to the request parameters.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.online_list.RoomOnlineList

suspend fun getOnlineList(params: MutableMap<String, String>): RoomOnlineList {
    // This overwrites any uid already in the caller's map.
    params["uid"] = LoginRouter.getUserId()
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    return api.getOnlineList(params).parseApiResponse()
}
