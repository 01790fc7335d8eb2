package com.biz.roomlogic.room_bg.bean

/**
 * One chat background. id -1 is the local "default background" item.
 */
class RoomBackgroundData {

    var id: Int = 0

    /**
     * 0 未解锁，1 可选，2 已选中
     */
    var status: Int = 0

    var backgroundUri: String? = null

    var sketchUri: String? = null
}
