/*
 * Data class pairing a RoomSeatInfo with an Android View, compared by both values.
 */
package com.biz.roomlogic.module.event

import android.view.View
import com.biz.roomlogic.entity.RoomSeatInfo

data class OperateMicEvent(val info: RoomSeatInfo, val view: View)
