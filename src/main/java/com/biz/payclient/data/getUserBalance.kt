/*
 * Fetches the user balance with the SIM country added to params and posts it, carrying those
 * params, on the default EventBus; failures are logged and never reach the caller.
 */
package com.biz.payclient.data

import androidx.annotation.WorkerThread
import com.biz.netlib.util.parseApiResponse
import com.biz.utils.PhoneUtil
import com.biz.utils.module_log.LogUtils
import org.greenrobot.eventbus.EventBus

@WorkerThread
internal suspend fun PayRepository.loadUserBalance(params: HashMap<String, String>) {
    try {
        params["country"] = PhoneUtil.simCountryIso
        api.fetchUserBalance(params).parseApiResponse().let { balance ->
            balance.params = params
            EventBus.getDefault().post(balance)
        }
    } catch (e: Exception) {
        LogUtils.w(e.toString())
    }
}
