/*
 * Requests a room's queue list as a RoomOnlineList, stamping the logged-in user's id into the
 * request.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.online_list.RoomOnlineList

suspend fun getRoomQueueList(params: MutableMap<String, String>): RoomOnlineList {
    val uid = LoginRouter.getUserId()
    // Mutates the caller's map, so any uid it already held is overwritten.
    params["uid"] = uid
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    return api.getRoomQueueList(params).parseApiResponse()
}
