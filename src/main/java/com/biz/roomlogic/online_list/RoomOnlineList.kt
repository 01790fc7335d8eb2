/*
 * Holds one page of online-list results: the total count, a more-pages flag and the users.
 */
package com.biz.roomlogic.online_list

import com.biz.roomlogic.entity.ListUserProfile

class RoomOnlineList {
    //在线总人数
    var totalDataCount:Int = 0
    var hasMore:Boolean = false
    //在线用户列表
    var data:ArrayList<ListUserProfile>?  = null
}
