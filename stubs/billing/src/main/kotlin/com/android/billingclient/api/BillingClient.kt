/*
 * Hands every built client to PlayStoreStandIn.Client. Unlike the library, it keeps no connection
 * state and no pending-purchase support, and it has only part of the library's codes and types.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

/**
 * Stand-in for Google Play Billing 3.x (com.android.billingclient:billing, which talks to the Play
 * Store service and is not served in that version): only the members the app calls. Every client
 * answers from the store [PlayStoreStandIn] makes, which is unpaid; only tests set a paid one.
 */
abstract class BillingClient {

    /**
     * Only some of the library's codes are here. SERVICE_TIMEOUT (-3), FEATURE_NOT_SUPPORTED (-2),
     * SERVICE_UNAVAILABLE (2), DEVELOPER_ERROR (5) and ERROR (6) do not exist, so code can't refer
     * to them.
     */
    annotation class BillingResponseCode {
        companion object {
            const val SERVICE_DISCONNECTED = -1
            const val OK = 0
            const val USER_CANCELED = 1
            const val BILLING_UNAVAILABLE = 3
            const val ITEM_UNAVAILABLE = 4
            const val ITEM_ALREADY_OWNED = 7
            const val ITEM_NOT_OWNED = 8
        }
    }

    /**
     * Only INAPP is defined. The library also has SUBS ("subs").
     */
    annotation class SkuType {
        companion object {
            const val INAPP = "inapp"
        }
    }

    abstract fun startConnection(listener: BillingClientStateListener)

    abstract fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult

    abstract fun queryPurchases(skuType: String): Purchase.PurchasesResult

    abstract fun skuDetails(params: SkuDetailsParams): SkuDetailsResult

    abstract fun consume(params: ConsumeParams): ConsumeResult

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        /**
         * Does nothing. build() does not check that it was called, whereas in the 3.x library
         * build() throws IllegalArgumentException unless pending purchases were enabled.
         */
        fun enablePendingPurchases() = this

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build(): BillingClient = PlayStoreStandIn.Client(context, requireNotNull(listener) { "no PurchasesUpdatedListener" })
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String = "")

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }

        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skus: List<String> = emptyList()
        private var type = BillingClient.SkuType.INAPP

        fun setSkusList(skus: List<String>) = apply { this.skus = skus }

        fun setType(type: String) = apply { this.type = type }

        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder {
        private var token = ""

        fun setPurchaseToken(token: String) = apply { this.token = token }

        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
