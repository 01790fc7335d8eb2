/*
 * Has the same method signature as FriendCallback, but is a distinct interface type.
 */
package com.biz.accountapi.callback

interface NormalCallBack {
    fun callback(source: String?, suc: Boolean)
}
