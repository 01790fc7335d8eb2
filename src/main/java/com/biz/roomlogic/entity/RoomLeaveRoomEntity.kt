/*
 * Serializable holder for a room visit's entry count, host time, gift values, user name and
 * avatar.
 */
package com.biz.roomlogic.entity

import java.io.Serializable

data class RoomLeaveRoomEntity(
    var enterNum:Int,
    var hostTime:String,
    var currentGiftVal:String,
    var weeklyGiftVal:String,
    var userName:String,
    var avatar:String
):Serializable{
}
