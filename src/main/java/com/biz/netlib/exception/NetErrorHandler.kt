/*
 * Contract for turning any throwable into a NetError, optionally showing a toast.
 */
package com.biz.netlib.exception

import com.biz.netlib.util.NetError

interface NetErrorHandler {
    fun handle(t: Throwable, showToast: Boolean): NetError
}
