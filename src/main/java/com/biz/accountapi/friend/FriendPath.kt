/*
 * Collects ARouter route strings for the friend service provider and the friend screens.
 */
package com.biz.accountapi.friend

object FriendPath {

    const val FRIEND_SERVER = "/server/friend"

    const val FRIEND_LIST_FRAGMENT = "/friend/list_fragment"
    const val FRIEND_LIST_PAGE = "/friend/list"
    const val FRIEND_RECENT = "/friend/recent"
    const val FRIEND_REQUEST = "/friend/request"
    const val SHARE_FRIEND = "/friend/share"

    /**
     * Has no leading slash, unlike the route paths above.
     */
    const val GOTO_FRIEND_REQUEST = "friendRequest"
}
