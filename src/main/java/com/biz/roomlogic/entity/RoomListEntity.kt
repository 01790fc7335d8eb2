/*
 * Mutable page of room items plus flags describing how a list load ended.
 */
package com.biz.roomlogic.entity

import java.util.ArrayList

class RoomListEntity {

    var hasMore = false
    var refresh = true
    var noRefresh = false //没有刷新
    var listEmpty = false
    var data: ArrayList<RoomItemEntity>? = null
}
