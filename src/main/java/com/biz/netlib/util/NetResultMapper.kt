/*
 * RxJava map function unwrapping an envelope; a thrown HttpBaseException errors the stream.
 */
package com.biz.netlib.util

import com.biz.netlib.bean.ApiResponseEntity
import io.reactivex.functions.Function

class NetResultMapper<T> : Function<ApiResponseEntity<T>, T> {

    override fun apply(t: ApiResponseEntity<T>): T {
        return t.parseApiResponse()
    }
}
