/*
 * Every Client method and sell and reset lock the same SellingPlayStore monitor, so the products
 * map, the owned list and the order counter change together. sell stores the SkuDetails and
 * installs Client as the billing client factory. Client posts its setup and purchase callbacks to
 * the main looper, so they arrive after the call that caused them returns. A purchase stays in
 * owned until consume removes it by token.
 */
package com.biz.payclient

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * A Play store that sells, for tests only: [sell] sets it through PlayStoreStandIn's seam, [reset]
 * puts the unpaid store back. It sells the products a test named, each purchase completes at once,
 * stays owned until consumed, and its receipt is signed the way the backend stand-in's PayArea checks.
 */
object SellingPlayStore {
    /**
     * Insertion order is kept.
     */
    private val products = LinkedHashMap<String, SkuDetails>()
    private val owned = ArrayList<Purchase>()
    private val orders = AtomicInteger()

    /** Billing available, and this product sold. */
    @Synchronized
    fun sell(sku: String, price: String, priceCurrencyCode: String, priceAmountMicros: Long) {
        products[sku] = SkuDetails(JSONObject().put("productId", sku).put("type", BillingClient.SkuType.INAPP).put("price", price)
            .put("priceAmountMicros", priceAmountMicros).put("priceCurrencyCode", priceCurrencyCode).toString())
        // The constructor reference serves as the factory taking context and listener.
        PlayStoreStandIn.clients = ::Client
    }

    /** Unpaid again, nothing sold or owned. */
    @Synchronized
    fun reset() {
        PlayStoreStandIn.clients = PlayStoreStandIn.unpaid
        products.clear()
        owned.clear()
    }

    /** The store's signature of a receipt (a digest under the store's key), which PayArea checks. */
    private fun sign(json: String): String = Base64.encodeToString(
        MessageDigest.getInstance("SHA-256").digest("play-store-stand-in:$json".toByteArray()), Base64.NO_WRAP)

    private fun result(code: Int) = BillingResult(code)

    private class Client(private val context: Context, private val listener: PurchasesUpdatedListener) : BillingClient() {
        private val main = Handler(Looper.getMainLooper())

        override fun startConnection(listener: BillingClientStateListener) {
            // Connecting always succeeds, reported asynchronously on the main thread.
            main.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
        }

        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult = synchronized(SellingPlayStore) {
            val sku = params.skuDetails?.sku
            when {
                // Unknown products fail first, then a product still owned, before any purchase is
                // made.
                sku == null || sku !in products -> result(BillingResponseCode.ITEM_UNAVAILABLE)
                owned.any { it.sku == sku } -> result(BillingResponseCode.ITEM_ALREADY_OWNED)
                else -> {
                    // Order ids count up across the store's life; the first is
                    // GPA.0000-0000-0000-00001.
                    val json = JSONObject().put("orderId", "GPA.0000-0000-0000-%05d".format(orders.incrementAndGet()))
                        .put("packageName", context.packageName).put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("purchaseToken", UUID.randomUUID().toString()).toString()
                    val purchase = Purchase(json, sign(json))
                    // Until consumed, a second launch for the same sku returns ITEM_ALREADY_OWNED.
                    owned.add(purchase)
                    // The listener is told after launchBillingFlow has returned OK.
                    main.post { listener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase)) }
                    result(BillingResponseCode.OK)
                }
            }
        }

        override fun queryPurchases(skuType: String): Purchase.PurchasesResult = synchronized(SellingPlayStore) {
            // A copy, so later consumes do not change the returned list.
            Purchase.PurchasesResult(result(BillingResponseCode.OK), owned.toMutableList())
        }

        override fun skuDetails(params: SkuDetailsParams): SkuDetailsResult = synchronized(SellingPlayStore) {
            // Requested skus that were never sold are left out.
            SkuDetailsResult(result(BillingResponseCode.OK), params.skusList.mapNotNull { products[it] })
        }

        override fun consume(params: ConsumeParams): ConsumeResult = synchronized(SellingPlayStore) {
            // Only a purchase with a matching token is removed; otherwise ITEM_NOT_OWNED.
            if (owned.removeIf { it.purchaseToken == params.purchaseToken }) ConsumeResult(result(BillingResponseCode.OK), params.purchaseToken)
            else ConsumeResult(result(BillingResponseCode.ITEM_NOT_OWNED), null)
        }
    }
}
