/*
 * Callback that receives the background item the user selected.
 */
package com.biz.roomlogic.room_bg

import com.biz.roomlogic.room_bg.bean.RoomBackgroundData

interface SelectRoomBackgroundCallback {
    fun select(bean: RoomBackgroundData)
}
