package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * What the Play Store answers this device in place of the Play Store service: unpaid. Billing is
 * unavailable at setup, for the billing flow, purchases, SKU details and consume; nothing is sold
 * or owned and no purchase completes. [clients] is the one seam through which a billing client's
 * store is made, set to [unpaid]; only code among the tests sets a paid store there.
 */
object PlayStoreStandIn {
    private val unavailable = BillingResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, "Billing is unavailable on this device")

    /** Makes the unpaid store. */
    val unpaid: (Context, PurchasesUpdatedListener) -> BillingClient = { _, _ -> Unpaid }

    /** Makes the store a built client answers from, asked on each call: a store set later reaches a client built before. */
    @Volatile
    var clients = unpaid

    private object Unpaid : BillingClient() {
        override fun startConnection(listener: BillingClientStateListener) {
            Handler(Looper.getMainLooper()).post { listener.onBillingSetupFinished(unavailable) }
        }

        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = unavailable

        override fun queryPurchases(skuType: String) = Purchase.PurchasesResult(unavailable, null)

        override fun skuDetails(params: SkuDetailsParams) = SkuDetailsResult(unavailable, null)

        override fun consume(params: ConsumeParams) = ConsumeResult(unavailable, null)
    }

    internal class Client(private val context: Context, private val listener: PurchasesUpdatedListener) : BillingClient() {
        private val store get() = clients(context, listener)

        override fun startConnection(listener: BillingClientStateListener) = store.startConnection(listener)

        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = store.launchBillingFlow(activity, params)

        override fun queryPurchases(skuType: String) = store.queryPurchases(skuType)

        override fun skuDetails(params: SkuDetailsParams) = store.skuDetails(params)

        override fun consume(params: ConsumeParams) = store.consume(params)
    }
}
