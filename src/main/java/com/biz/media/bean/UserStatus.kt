package com.biz.media.bean

/**
 * A user's entry in MultipleRoomBean.userStatus.
 */
class UserStatus
