// Part of the Google Play Billing stand-in (stubs/billing, see PlayStoreStandIn).
package com.android.billingclient.api

import org.json.JSONObject

/** A purchase as the store reports it: its JSON receipt and the store's signature of it. */
class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    val orderId: String get() = json.optString("orderId")
    val sku: String get() = json.optString("productId")
    val purchaseToken: String get() = json.optString("purchaseToken")
    val purchaseState: Int get() = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE)

    annotation class PurchaseState {
        companion object {
            const val UNSPECIFIED_STATE = 0
            const val PURCHASED = 1
            const val PENDING = 2
        }
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: MutableList<Purchase>?) {
        val responseCode: Int get() = billingResult.responseCode
    }

    // One receipt is one purchase, whichever list it came from.
    override fun equals(other: Any?) = other is Purchase && other.originalJson == originalJson && other.signature == signature

    override fun hashCode() = originalJson.hashCode()

    override fun toString() = "Purchase. Json: $originalJson"
}

/** A product as the store offers it, from its JSON. */
class SkuDetails(val originalJson: String) {
    private val json = JSONObject(originalJson)

    val sku: String get() = json.optString("productId")
    val type: String get() = json.optString("type", BillingClient.SkuType.INAPP)
    val price: String get() = json.optString("price")
    val priceAmountMicros: Long get() = json.optLong("priceAmountMicros")
    val priceCurrencyCode: String get() = json.optString("priceCurrencyCode")

    override fun toString() = "SkuDetails: $originalJson"
}
