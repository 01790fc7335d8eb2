package com.biz.accountapi.friend

/**
 * Shares "0" to "3" with FriendConst, but blocked is "8" and has no FriendConst match.
 */
object ProfileConst {
    const val TYPE_NO_FRIEND = "0"   //不是好友
    const val TYPE_APPLIED = "1"   //别人加你好友 / 或者 你的请求被拒绝
    const val TYPE_WAITING = "2"   //请求加好友(但是对方还没同意）
    const val TYPE_FRIEND = "3"   //这两个已经是好友的关系啦
    const val TYPE_BLOCK = "8"    //拉黑
}
