/*
 * Data class holding a type and seatId, so instances compare by both values.
 */
package com.biz.roomlogic.module.event

data class MuteSeatEvent(val type: Int, val seatId: Int)
