/*
 * Lists the integer validation codes, from RETRY = 3 to EVIL = 8.
 */
package com.biz.payclient.data.api.bean

object ValidStatus {
    const val SUCCESS = 5
    const val FAIL = 6
    const val RETRY = 3
    const val EVIL = 8
}
