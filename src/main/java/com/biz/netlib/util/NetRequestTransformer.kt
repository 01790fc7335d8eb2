/*
 * Applies standard threading to a Single of envelopes and unwraps it with NetResultMapper.
 */
package com.biz.netlib.util

import com.biz.netlib.bean.ApiResponseEntity
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NetRequestTransformer<T> : SingleTransformer<ApiResponseEntity<T>, T> {

    override fun apply(upstream: Single<ApiResponseEntity<T>>): SingleSource<T> {
        // map follows observeOn, so unwrapping and any exception it throws happen on the main
        // thread.
        return upstream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(NetResultMapper<T>())
    }
}
