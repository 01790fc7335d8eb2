/*
 * Holds one billing record parsed by Gson, with the JSON keys nums, icon and giftNums read into
 * value, giftIcon and giftCount.
 */
package com.biz.payclient.data.api.bean

import com.biz.payclient.config.PayConfig
import com.google.gson.annotations.SerializedName

data class BillingDetail(val id: Int,
                         val type: Int,
                         @SerializedName("nums") val value: Int,
                         val time: Long,
                         val nickName: String?,
                         @SerializedName("icon") val giftIcon: String?,
                         @SerializedName("giftNums") val giftCount: Int?,
                         val text: String?,
                         val uid: Int?) {
    fun getRechargeTitle(): String? {
        // Null or empty text falls back to the shared PayConfig billing title, so every record
        // still gets a heading.
        return if (text != null && text.isNotEmpty()) text else PayConfig.text.billingPayTitle()
    }
}
