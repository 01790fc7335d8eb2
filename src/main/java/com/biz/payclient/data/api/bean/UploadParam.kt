/*
 * Bundles purchase data, its signature, the trade number, the amount and the paid currency and
 * amount into one serializable upload payload.
 */
package com.biz.payclient.data.api.bean

import java.io.Serializable

data class UploadParam(val purchaseData: String,
                       val signature: String,
                       val outTradeNo: String,
                       val amount: Int,
                       val payCurrencyType: String,
                       val payAmount: String) : Serializable
