/*
 * Returns the uid's customer id from key-value storage, creating it on the server with the SIM
 * country and saving it under customer_id_<uid> when absent.
 */
package com.biz.payclient.data

import androidx.annotation.WorkerThread
import com.biz.netlib.util.parseApiResponse
import com.biz.utils.PhoneUtil
import com.biz.utils.kv.KVDelegate
import java.io.IOException

/**
 * 客户的 CustomerId
 */
@WorkerThread
internal suspend fun PayRepository.loadCustomerId(uid: String): String {
    var customerId = KVDelegate.getInstance().getString("customer_id_$uid", "")

    if (customerId.isEmpty()) {
        customerId = api.patCreateCustomer(PhoneUtil.simCountryIso).parseApiResponse().customerId ?: ""
        KVDelegate.getInstance().save("customer_id_$uid", customerId)
    }

    // An empty id is saved too, so later calls ask the server again.
    if (customerId.isEmpty()) {
        throw IOException("customer id is null")
    }

    return customerId
}
