/*
 * Unwraps server envelopes, throwing HttpBaseException built from em and ec on failure, and routes
 * any throwable to RetrofitFactory's handler.
 */
package com.biz.netlib.util

import com.biz.netlib.RetrofitFactory
import com.biz.netlib.bean.ApiResponseEntity
import com.biz.netlib.bean.ApiResponseNonDataWareEntity
import com.biz.netlib.exception.HttpBaseException

fun <T> ApiResponseEntity<T>.parseApiResponse(): T {
    // An envelope reporting success with null data still counts as failure.
    if (!this.isSuccessful() || this.data == null) {
        throw HttpBaseException(this.em, this.ec)
    }
    return this.data!!
}

@Throws(HttpBaseException::class)
fun ApiResponseNonDataWareEntity.checkSuccess() {
    if (!this.isSuccessful()) {
        throw HttpBaseException(this.em, this.ec)
    }
}

@JvmOverloads
fun Throwable.handle(isShowToast: Boolean = true): NetError {
    return RetrofitFactory.handleError(this, isShowToast)
}
