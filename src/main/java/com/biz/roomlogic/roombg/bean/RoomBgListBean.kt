/*
 * Holds one page of room backgrounds plus paging and refresh flags.
 */
package com.biz.roomlogic.roombg.bean

class RoomBgListBean {

    var hasMore = false

    var refresh = false

    var list: ArrayList<RoomBggBean>? = null
}
