/*
 * Sends a seat operation of the given type on a remote user, with the caller's id, then shows a
 * toast on success; errors go to handleError.
 */
package com.biz.roomlogic.module.helper

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository
import com.biz.utils.toast.ToastUtils

//操作用户上麦
suspend fun opApplySeatUserCoroutine(remoteUid: String, type: String, helper: RoomInfoHelper) {
    try {
        val map = HashMap<String, String>()
        map["uid"] = LoginRouter.getUserId()
        map["remoteUid"] = remoteUid
        map["type"] = type
        // A null room id is not fatal here; the request simply leaves out roomId.
        helper.roomId?.let {
            map["roomId"] = it
        }
        RoomRepository.opApplySeatUser(map)
        ToastUtils.show("已通知用户上麦")
    } catch (e: Throwable) {
        RetrofitFactory.handleError(e, true)
    }
}
