/*
 * Loads all seated users in a room, adding the signed-in user's id to the request parameters.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.online_list.RoomOnlineList

suspend fun getAllSeatUsers(params: MutableMap<String, String>): RoomOnlineList {
    // This changes the caller's map in place, replacing any earlier uid.
    params["uid"] = LoginRouter.getUserId()
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    return api.getAllSeatUsers(params).parseApiResponse()
}
