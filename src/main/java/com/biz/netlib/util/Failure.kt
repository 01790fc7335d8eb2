/*
 * Constructing a Failure, including through copy, logs the throwable and calls
 * RetrofitFactory.handleError.
 */
package com.biz.netlib.util

import com.biz.netlib.RetrofitFactory
import com.biz.utils.module_log.LogUtils

data class Failure<out T>(val t: Throwable, val showToast: Boolean = false) : Result<T>() {

    init {
        LogUtils.w(t)
        RetrofitFactory.handleError(t, showToast)
    }
}
