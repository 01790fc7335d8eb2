/*
 * Plain class holding a type and seatId, so two instances compare by identity.
 */
package com.biz.roomlogic.module.event

class LockSeatEvent(val type: Int, val seatId: Int) {
}
