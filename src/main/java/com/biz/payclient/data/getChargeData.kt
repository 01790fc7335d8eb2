/*
 * Loads the server charge list and prices its products from billing-library SKU details. Product
 * ids are gathered in list order, and each returned SKU sets price and skuDetails on its matching
 * item. If the SKU lookup throws or yields null, the list is emptied and googleChargeListCache
 * keeps its old value; otherwise the priced list becomes the cache.
 */
package com.biz.payclient.data

import androidx.annotation.WorkerThread
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.biz.netlib.util.parseApiResponse
import com.biz.payclient.data.api.bean.ChargeData
import com.biz.payclient.log
import com.biz.utils.PhoneUtil
import com.biz.utils.module_log.LogUtils

@WorkerThread
internal suspend fun PayRepository.loadChargeData(billingClient: BillingClient, params: HashMap<String, String>): ChargeData {
    params["country"] = PhoneUtil.simCountryIso
    val chargeData = api.fetchChargeList(params).parseApiResponse()
    chargeData.tapList = chargeData.tapList ?: emptyList()
    val list = chargeData.list ?: emptyList()
    val productIdList = list.map { it.productId }
    val skuList: List<SkuDetails>? = try {
        getSkuList(billingClient, productIdList)
    } catch (e: Exception) {
        e.log()
        null
    }
    skuList?.let {
        skuList.forEach { skuDetail ->
            try {
                // A sku absent from productIdList gives -1, so the lookup throws and just that SKU
                // is skipped.
                val index = productIdList.indexOf(skuDetail.sku)
                val charge = list[index]
                charge.price = skuDetail.price
                list[index].skuDetails = skuDetail
                LogUtils.i("PayClient", "charge: $skuDetail")
            } catch (e: Exception) {
                LogUtils.w(e.toString())
            }
        }
        googleChargeListCache = list
    } ?: run {
        chargeData.list = emptyList()
    }

    chargeData.params = params
    return chargeData
}
