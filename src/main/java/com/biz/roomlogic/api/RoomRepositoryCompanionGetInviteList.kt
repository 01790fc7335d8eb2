/*
 * Loads the invite list, adding the signed-in user's id to the request parameters.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.invite_list.RoomInviteList

suspend fun getInviteList(params: MutableMap<String, String>): RoomInviteList {
    // This mutates the passed map, so the caller sees the uid afterward.
    params["uid"] = LoginRouter.getUserId()
    val api = RetrofitFactory.getApi(RoomApi::class.java)
    return api.getInviteList(params).parseApiResponse()
}
