package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * What the Play Store answers this device in place of the Play Store service. It answers unpaid:
 * billing is unavailable, nothing is sold or owned and no purchase completes. Only tests open it
 * ([sellForTests]); no main code does. Open, it sells the products a test named, each purchase
 * completes at once, stays owned until consumed, and its receipt is signed with [sign].
 */
object PlayStoreStandIn {
    private val products = LinkedHashMap<String, SkuDetails>()
    private val owned = ArrayList<Purchase>()
    private val orders = AtomicInteger()

    /** Test-only switch: opens the store (billing available) and sells this product. */
    @JvmStatic
    @Synchronized
    fun sellForTests(sku: String, price: String, priceCurrencyCode: String, priceAmountMicros: Long) {
        products[sku] = SkuDetails(JSONObject().put("productId", sku).put("type", BillingClient.SkuType.INAPP).put("price", price)
            .put("priceAmountMicros", priceAmountMicros).put("priceCurrencyCode", priceCurrencyCode).toString())
    }

    /** Test-only: unpaid again, nothing sold or owned. */
    @JvmStatic
    @Synchronized
    fun resetForTests() {
        products.clear()
        owned.clear()
    }

    /** The store's signature of a receipt (a digest under the store's key), which a backend can check. */
    @JvmStatic
    fun sign(json: String): String = Base64.encodeToString(
        MessageDigest.getInstance("SHA-256").digest("play-store-stand-in:$json".toByteArray()), Base64.NO_WRAP)

    private val isOpen get() = products.isNotEmpty()

    private fun result(code: Int) = BillingResult(code, if (code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) "Billing is unavailable on this device" else "")

    internal class Client(private val context: Context, private val listener: PurchasesUpdatedListener) : BillingClient() {
        private val main = Handler(Looper.getMainLooper())

        override fun startConnection(listener: BillingClientStateListener) {
            val code = synchronized(PlayStoreStandIn) { if (isOpen) BillingResponseCode.OK else BillingResponseCode.BILLING_UNAVAILABLE }
            main.post { listener.onBillingSetupFinished(result(code)) }
        }

        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult = synchronized(PlayStoreStandIn) {
            val sku = params.skuDetails?.sku
            when {
                !isOpen -> result(BillingResponseCode.BILLING_UNAVAILABLE)
                sku == null || sku !in products -> result(BillingResponseCode.ITEM_UNAVAILABLE)
                owned.any { it.sku == sku } -> result(BillingResponseCode.ITEM_ALREADY_OWNED)
                else -> {
                    val json = JSONObject().put("orderId", "GPA.0000-0000-0000-%05d".format(orders.incrementAndGet()))
                        .put("packageName", context.packageName).put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("purchaseToken", UUID.randomUUID().toString()).toString()
                    val purchase = Purchase(json, sign(json))
                    owned.add(purchase)
                    main.post { listener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase)) }
                    result(BillingResponseCode.OK)
                }
            }
        }

        override fun queryPurchases(skuType: String): Purchase.PurchasesResult = synchronized(PlayStoreStandIn) {
            if (!isOpen) Purchase.PurchasesResult(result(BillingResponseCode.BILLING_UNAVAILABLE), null)
            else Purchase.PurchasesResult(result(BillingResponseCode.OK), owned.toMutableList())
        }

        override fun skuDetails(params: SkuDetailsParams): SkuDetailsResult = synchronized(PlayStoreStandIn) {
            if (!isOpen) SkuDetailsResult(result(BillingResponseCode.BILLING_UNAVAILABLE), null)
            else SkuDetailsResult(result(BillingResponseCode.OK), params.skusList.mapNotNull { products[it] })
        }

        override fun consume(params: ConsumeParams): ConsumeResult = synchronized(PlayStoreStandIn) {
            when {
                !isOpen -> ConsumeResult(result(BillingResponseCode.BILLING_UNAVAILABLE), null)
                owned.removeIf { it.purchaseToken == params.purchaseToken } -> ConsumeResult(result(BillingResponseCode.OK), params.purchaseToken)
                else -> ConsumeResult(result(BillingResponseCode.ITEM_NOT_OWNED), null)
            }
        }
    }
}
