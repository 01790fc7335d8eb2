/*
 * Fetches the bet charge list after writing the SIM country into the caller's map, defaults a null
 * tap list to empty and attaches the params.
 */
package com.biz.payclient.data

import androidx.annotation.WorkerThread
import com.biz.netlib.util.parseApiResponse
import com.biz.payclient.data.api.bean.ChargeData
import com.biz.utils.PhoneUtil

@WorkerThread
internal suspend fun PayRepository.loadChargeData(params: HashMap<String, String>): ChargeData {
    params["country"] = PhoneUtil.simCountryIso
    val chargeData = api.fetchChargeBetList(params).parseApiResponse()
    chargeData.tapList = chargeData.tapList ?: emptyList()
    chargeData.params = params
    return chargeData
}
