/*
 * Lets the host receive the background the server accepted.
 */
package com.biz.roomlogic.roombg

import com.biz.roomlogic.roombg.bean.RoomBggBean

interface SelectRoomBgCallback {
    fun select(item: RoomBggBean)
}
