/*
 * Uploads a cached purchase to the server, retrying once on a timeout status. Caches answered with
 * status 6 or 8 are deleted, and any non-success status throws IOException naming it.
 */
package com.biz.payclient.data

import androidx.annotation.WorkerThread
import com.biz.netlib.util.parseApiResponse
import com.biz.payclient.data.api.bean.UploadParam
import com.biz.payclient.data.db.bean.ConsumeCache
import com.biz.utils.module_log.LogUtils
import java.io.IOException

@WorkerThread
internal suspend fun PayRepository.uploadPurchaseCache(cache: ConsumeCache) {
    LogUtils.i("PayClient", "uploadPurchase...")
    val uploadParam = UploadParam(
        cache.originalJson,
        cache.signature,
        cache.orderId,
        1,
        cache.currencyCode,
        cache.currencyAmount
    )
    var status = api.uploadPurchase(uploadParam).parseApiResponse().status
    // Only one retry: a second timeout falls through to the failure throw.
    if (status == 3) {// 服务端超时
        status = api.uploadPurchase(uploadParam).parseApiResponse().status
    }
    if (status == 6 // 非法数据
        || status == 8 // 服务器订单和google订单号不同
    ) {
        deleteConsumeCache(cache)
    }
    val isSuccess = status == 5 // 成功
    LogUtils.i("PayClient", "uploadPurchase: $isSuccess")

    // Deleted caches still throw, so callers see a failure either way.
    if (!isSuccess) {
        throw IOException("upload_purchase_fail_$status")
    }
}
