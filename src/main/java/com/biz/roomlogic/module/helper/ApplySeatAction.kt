/*
 * Asks for a seat in the room held by the passed RoomInfoHelper, on behalf of the given user id.
 * It shows a toast on success and sends any failure to handleError.
 */
package com.biz.roomlogic.module.helper

import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.api.RoomRepository
import com.biz.utils.toast.ToastUtils
import java.util.HashMap

internal class ApplySeatAction(private val userId: String, private val roomInfoHelper: RoomInfoHelper) {

    suspend fun execute() {
        try {
            val paramMap = HashMap<String, String>()
            paramMap["uid"] = userId
            // The roomId entry is left out when no room id is known, so the request still goes out
            // with only uid.
            roomInfoHelper.roomId?.let {
                paramMap["roomId"] = it
            }

            RoomRepository.applySeat(paramMap)
            // Reached only if applySeat returns without throwing; on a failure the toast is
            // skipped.
            ToastUtils.show("申请上麦成功")
        } catch (ex: Throwable) {
            RetrofitFactory.handleError(ex, true)
        }
    }

}
