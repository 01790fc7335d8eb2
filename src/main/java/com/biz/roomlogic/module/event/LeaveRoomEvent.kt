/*
 * Data class with a reassignable RoomLeaveRoomEntity, so equality follows whatever entity it
 * currently holds.
 */
package com.biz.roomlogic.module.event

import com.biz.roomlogic.entity.RoomLeaveRoomEntity

data class LeaveRoomEvent(var entity: RoomLeaveRoomEntity)
