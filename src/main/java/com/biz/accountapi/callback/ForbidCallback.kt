/*
 * Declares a one-method callback giving a success flag and an optional Throwable.
 */
package com.biz.accountapi.callback

interface ForbidCallback {
    fun forbid(suc: Boolean, throwable: Throwable?)
}
