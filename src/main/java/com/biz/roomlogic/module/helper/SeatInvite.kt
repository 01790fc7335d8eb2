/*
 * Invites a user to a seat in the current room. When no seat is given, it first counts taken seats
 * in the cached room info and shows a toast instead of calling the server if none are free.
 */
package com.biz.roomlogic.module.helper

import android.text.TextUtils
import com.biz.language.LanguageController
import com.biz.netlib.RetrofitFactory
import com.biz.roomlogic.R
import com.biz.roomlogic.api.RoomRepository
import com.biz.utils.toast.ToastUtils

suspend fun seatInvite(seatId: Int?, userId: String) {
    try {
        if (seatId == null) {
            var unUsedSeats = 0
            // A null seat list skips the check, so the invite is still sent.
            if (RoomInfoHelper.instance.roomInfo?.seatPlayerInfoDTOList != null) {
                RoomInfoHelper.instance.roomInfo?.seatPlayerInfoDTOList?.forEach {
                    // A seat is taken if it has a uid or lockStatus is 1; for example, eight seats
                    // with eight taken means the toast is shown.
                    if (!TextUtils.isEmpty(it.uid) || it.lockStatus == 1) {
                        unUsedSeats++
                    }
                }
                if (RoomInfoHelper.instance.roomInfo?.seatPlayerInfoDTOList?.size == unUsedSeats) {
                    //麦位不足
                    ToastUtils.show(LanguageController.getInstance().getString(R.string.tips_mic_un_available))
                    return
                }
            }
        }
        val roomId = RoomInfoHelper.instance.roomId!!
        RoomRepository.seatInvite(roomId, userId, seatId)
    } catch (e: Throwable) {
        RetrofitFactory.handleError(e, true)
    }
}
