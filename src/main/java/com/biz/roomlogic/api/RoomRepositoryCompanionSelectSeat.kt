/*
 * Sends a seat-selection request and returns true once it completes.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory

/**
 * 选座位请求
 */
internal suspend fun selectSeat(params: MutableMap<String, String>): Boolean {
    // Writes into the caller's map, so any existing uid is overwritten and stays set after return.
    params["uid"] = LoginRouter.getUserId()
    RetrofitFactory.getApi(RoomApi::class.java).selectSeat(params)
    return true
}
