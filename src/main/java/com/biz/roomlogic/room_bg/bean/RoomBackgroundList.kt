/*
 * One page of room backgrounds, with flags for replacing the list and for further pages.
 */
package com.biz.roomlogic.room_bg.bean

import java.util.ArrayList

class RoomBackgroundList{
    /**
     * 是否刷新
     */
    var refresh: Boolean = false

    /**
     * 是否有更多数据
     */
    var hasMore: Boolean = false

    /**
     * 聊天背景列表
     */
    var list: ArrayList<RoomBackgroundData>? = null
}
