/*
 * Declares a one-method callback taking a nullable source string and a success flag.
 */
package com.biz.accountapi.callback

interface FriendCallback {
    fun callback(source: String?, suc: Boolean)
}
