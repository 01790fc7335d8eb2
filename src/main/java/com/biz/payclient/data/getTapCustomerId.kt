/*
 * Reads the Tap customer id stored under tap_customer_id_<uid>, creating it from the uid when
 * absent; an empty result throws IOException.
 */
package com.biz.payclient.data

import androidx.annotation.WorkerThread
import com.biz.netlib.util.parseApiResponse
import com.biz.utils.kv.KVDelegate
import java.io.IOException

@WorkerThread
internal suspend fun PayRepository.loadTapCustomerId(uid: String): String {
    var customerId = KVDelegate.getInstance().getString("tap_customer_id_$uid", "")

    if (customerId.isEmpty()) {
        // A null or empty reply is still saved, so the next call retries.
        customerId = api.tapCreateCustomer(uid).parseApiResponse().customerId ?: ""
        KVDelegate.getInstance().save("tap_customer_id_$uid", customerId)
    }

    if (customerId.isEmpty()) {
        throw IOException("customer id is null")
    }

    return customerId
}
