package com.biz.roomlogic.entity

/**
 * A row of the manager dialog: a user (type 0) or the divider between managers and seat users
 * (type 1).
 */
class RoomAdminEntity {
    var type: Int = 0
    var userId: String? = null
    var avatar: String? = null
    var nickname: String? = null
    // 角色：100 房主，10 管理员
    var rule: Int = 0
    var age: String? = null
    var height: String? = null
    var city: String? = null
    var gender: String? = null

    val isAdmin: Boolean
        get() = rule == 10

    val isOwner: Boolean
        get() = rule == 100
}
