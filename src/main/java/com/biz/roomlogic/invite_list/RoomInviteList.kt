/*
 * Holds one page of invite-list user profiles, a more-pages flag and a total count.
 */
package com.biz.roomlogic.invite_list

import com.biz.roomlogic.entity.ListUserProfile

class RoomInviteList {
    var data:ArrayList<ListUserProfile>? = null
    var hasMore = false
    var totalDataCount = 0
}
