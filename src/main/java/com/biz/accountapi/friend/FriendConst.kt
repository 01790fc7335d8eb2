package com.biz.accountapi.friend

/**
 * Codes are strings; "0" to "3" match ProfileConst, but "4" and "5" differ.
 */
object FriendConst {
    const val TYPE_NO_FRIEND = "0"   //不是好友
    const val TYPE_APPLY = "1"   //别人加你好友
    const val TYPE_WAITING = "2"   //请求加好友(但是对方还没同意）
    const val TYPE_FRIEND = "3"   //这两个已经是好友的关系啦
    const val TYPE_REFUSE = "4"    //拒绝你
    const val TYPE_EXPIRE = "5"    //请求加好友已过期
}
