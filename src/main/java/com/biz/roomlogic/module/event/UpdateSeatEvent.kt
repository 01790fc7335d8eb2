/*
 * Copies the constructor's RoomSeatInfo into the read-only seat property, which cannot be
 * reassigned.
 */
package com.biz.roomlogic.module.event

import com.biz.roomlogic.entity.RoomSeatInfo

class UpdateSeatEvent(seatInfo: RoomSeatInfo) {
    val seat: RoomSeatInfo = seatInfo
}
