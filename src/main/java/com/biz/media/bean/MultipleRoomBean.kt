/*
 * Mutable holder for one room's id, token, app_key, app_screct and UserStatus list, all null by
 * default.
 */
package com.biz.media.bean

class MultipleRoomBean {
    //room id
    public var roomId: String? = null
    public var token: String? = null
    public var app_key: String? = null
    public var app_screct: String? = null
    public var userStatus: List<UserStatus>? = null
}
