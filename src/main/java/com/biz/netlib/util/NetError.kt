/*
 * Throwable carrying an error type, code and message, returned by error handlers.
 */
package com.biz.netlib.util

data class NetError(val type: Int, val code: Int, val msg: String) : Throwable(msg)
