/*
 * Runs the in-app payment flow: it reads Google Play product details, consumes Google purchases,
 * and keeps two local caches keyed by order id. One cache holds purchases Google has charged but
 * the backend has not yet credited; the other holds consumed purchases waiting for backend
 * validation. A Google order normally moves through savePurchaseCache, then consumePurchase (which
 * moves the record from the purchase cache to the consume cache), then validPurchase (upload,
 * wait, poll, and clear the consume cache on final statuses). Orders for other payment channels
 * are created and polled through the same api, and PAT orders are kept in memory for later lookup
 * by id. Most suspend functions switch to Dispatchers.IO before doing work.
 */
package com.biz.payclient.data

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.payclient.data.api.PayApi
import com.biz.payclient.data.api.bean.ChargeDetail
import com.biz.payclient.data.api.bean.PatOrder
import com.biz.payclient.data.api.bean.PurchaseResult
import com.biz.payclient.data.db.ConsumeCacheController
import com.biz.payclient.data.db.PurchaseCacheController
import com.biz.payclient.data.db.bean.ConsumeCache
import com.biz.payclient.data.db.bean.PurchaseCache
import com.biz.payclient.log
import com.biz.payclient.logPayClientError
import com.biz.utils.PhoneUtil
import com.biz.utils.module_log.LogUtils
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One shared instance is reached through instance; the caches and the in-memory order map live in
 * that object.
 */
class PayRepository {
    companion object {
        private const val CUSTOMER_ID = "customer_id_"  //保存的购买产品的客户
        private const val TAP_CUSTOMER_ID = "tap_customer_id_"
        /**
         * Google check timing: wait 2000 ms after upload, then up to 3 polls with 1500 ms after
         * each pending reply, so at most 2000 + 3 × 1500 = 6500 ms of waiting.
         */
        private const val LOOP_CHECK_COUNT = 3
        private const val LOOP_CHECK_DELAY = 2000L
        private const val LOOP_CHECK_INTERVAL = 1500L

        /**
         * PAT check timing: 1500 ms before the first poll, then up to 3 polls with 1500 ms after
         * each pending reply, so at most 6000 ms of waiting.
         */
        private const val LOOP_PAT_CHECK_COUNT = 3
        private const val LOOP_PAT_CHECK_DELAY = 1500L
        private const val LOOP_PAT_CHECK_INTERVAL = 1500L

        private const val PURCHASE_AMOUNT = 1

        /**
         * The lazy delegate uses its default synchronized mode, so concurrent first calls still
         * build only one repository.
         */
        @JvmStatic
        val instance: PayRepository by lazy { PayRepository() }
    }

    internal val api = RetrofitFactory.getApi(PayApi::class.java)
    private val purchaseCacheController = PurchaseCacheController.instance   //第三方(google)支付成功，后台未支付，存储google收据信息
    private val consumeCacheController = ConsumeCacheController.instance
    /**
     * The list is replaced as a whole, and it is read by getGoogleChargeDetail so getSkuDetails
     * can skip a Play query.
     */
    internal var googleChargeListCache = emptyList<ChargeDetail>()
    /**
     * Keyed by tapOrderId and filled only by patCreateOrder; nothing in this class removes
     * entries.
     */
    private val patOrders = HashMap<String, PatOrder>()

    /**
     * The billingClient overload and the params-only overload both hand off to loadChargeData on
     * the IO dispatcher.
     */
    suspend fun getChargeData(billingClient: BillingClient, params: HashMap<String, String>) =
            withContext(Dispatchers.IO) {
                loadChargeData(billingClient, params)
            }

    suspend fun getChargeData(params: HashMap<String, String>) =
            withContext(Dispatchers.IO) {
                loadChargeData(params)
            }

    //消耗谷歌订单，成功后删除购买缓存并保存消耗缓存
    suspend fun consumePurchase(uid: String, billingClient: BillingClient, purchase: Purchase) =
            withContext(Dispatchers.IO) {
                LogUtils.i("PayClient", "consume purchase...")
                val productId = purchase.sku
                // SKU details are fetched before consuming because the consume cache needs the
                // price currency and amount; a missing SKU throws and leaves the purchase
                // unconsumed.
                val skuDetails = getSkuDetails(billingClient, productId) ?: throw IOException("sku_not_exist")
                val consumeResult = billingClient.consumePurchase(ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build())
                var isOk = consumeResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK
                // ITEM_NOT_OWNED also counts as success, so a purchase that is no longer owned
                // still has its record moved into the consume cache.
                isOk = isOk || consumeResult.billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED
                LogUtils.i("PayClient", "consume purchase: $isOk")
                if (!isOk) throw IOException("consume_fail_${consumeResult.billingResult.responseCode}")

                // This runs only after a successful consume, moving the order's record from the
                // purchase cache to the consume cache.
                deletePurchaseCache(purchase.orderId)
                saveConsumeCache(uid, purchase, skuDetails)
            }

    //将订单信息上传至后台
    suspend fun validPurchase(cache: ConsumeCache) = withContext(Dispatchers.IO) {
        // Upload, a fixed wait and then polling; validPurchase returns the PurchaseResult only
        // when the status is 5, and otherwise the IOException from checkPurchase propagates.
        uploadPurchase(cache)
        //等待后台更新数据
        delay(LOOP_CHECK_DELAY)
        checkPurchase(cache)
    }

    private suspend fun uploadPurchase(cache: ConsumeCache): Unit =
            withContext(Dispatchers.IO) {
                uploadPurchaseCache(cache)
            }

    private suspend fun checkPurchase(cache: ConsumeCache) = withContext(Dispatchers.IO) {
        LogUtils.i("PayClient", "check purchase...")
        // The -1 is always replaced because the loop runs at least once.
        val result = PurchaseResult(code = -1)

        for (i in 1..LOOP_CHECK_COUNT) {
            LogUtils.i("PayClient", "第 $i 次 check")
            val validResult = api.checkPurchase(cache.orderId).parseApiResponse()
            LogUtils.i("PayClient", "check result: ${validResult.status}")

            // Status 5 copies balance and first-pay data and stops, status 3 waits and polls
            // again, and any other status stops at once.
            result.code = validResult.status
            if (result.code == 5) {
                result.balance = validResult.balance
                result.isShowFirstPay = validResult.isShowFirstPay
                break
            } else if (result.code == 3) {
                delay(LOOP_CHECK_INTERVAL)
            } else {
                break
            }
        }



        // Statuses 5, 6 and 8 remove the consume cache; any other final status, such as 3 three
        // times in a row, leaves it to be returned by queryAllConsumeCache.
        if (result.code == 5 ||
                result.code == 6 ||
                result.code == 8) {
            //delete cache
            deleteConsumeCache(cache)
        }

        // Worked case: a status of 6 deletes the cache but still throws check_purchase_fail_6, and
        // 3, 3, 3 keeps the cache and throws check_purchase_fail_3.
        if (result.code != 5) {
            throw IOException("check_purchase_fail_${result.code}")
        }

        result
    }

    suspend fun savePurchaseCache(uid: String, purchase: Purchase) =
            withContext(Dispatchers.IO) {
                // Saving is idempotent by orderId: an existing record is returned unchanged and
                // never overwritten.
                var purchaseCache = purchaseCacheController.query(purchase.orderId)
                if (purchaseCache == null) {
                    purchaseCache = PurchaseCache().apply {
                        productId = purchase.sku
                        originalJson = purchase.originalJson
                        signature = purchase.signature
                        orderId = purchase.orderId
                        userId = uid
                        token = purchase.purchaseToken
                    }
                    purchaseCacheController.save(purchaseCache)
                }

                purchaseCache
            }

    //支付成功删除
    suspend fun deletePurchaseCache(orderId: String): Unit =
            withContext(Dispatchers.IO) {
                purchaseCacheController.delete(orderId)
            }

    suspend fun queryAllPurchaseCache(uid: String) =
            withContext(Dispatchers.IO) {
                val allCaches = purchaseCacheController.queryAll(uid)
                val allPurchases = mutableListOf<Purchase>()
                // The try surrounds the whole loop, so the first entry whose stored JSON fails to
                // parse ends the conversion; the purchases built before it are still returned.
                try {
                    allCaches.forEach {
                        allPurchases.add(Purchase(it.originalJson, it.signature))
                    }
                } catch (e: Exception) {
                    LogUtils.w(e.toString())
                }
                allPurchases
            }

    //购买是优先保存本地存储
    private suspend fun saveConsumeCache(uid: String, purchase: Purchase, skuDetails: SkuDetails) =
            withContext(Dispatchers.IO) {
                // Like savePurchaseCache, this writes only when no record exists for the orderId
                // yet.
                var consumeCache = consumeCacheController.query(purchase.orderId)
                if (consumeCache == null) {
                    consumeCache = ConsumeCache()
                    consumeCache.orderId = purchase.orderId
                    consumeCache.userId = uid
                    consumeCache.originalJson = purchase.originalJson
                    consumeCache.signature = purchase.signature
                    consumeCache.currencyCode = skuDetails.priceCurrencyCode
                    // Stored in micros as text, so a price of 0.99 is saved as "990000".
                    consumeCache.currencyAmount = skuDetails.priceAmountMicros.toString()
                    consumeCacheController.save(consumeCache)
                }

                consumeCache
            }

    //验证完成后，删除本地记录
    suspend fun deleteConsumeCache(cache: ConsumeCache): Unit =
            withContext(Dispatchers.IO) {
                consumeCacheController.delete(cache.orderId)
            }

    suspend fun queryAllConsumeCache(uid: String) =
            withContext(Dispatchers.IO) {
                consumeCacheController.queryAll(uid)
            }

    suspend fun getSkuDetails(billingClient: BillingClient, productId: String): SkuDetails? {
        // The in-memory charge list is tried first, and a Play query is sent only when it has no
        // SkuDetails for the product.
        val detail = getGoogleChargeDetail(productId)?.skuDetails
        if (detail != null) return detail

        // Any query failure, including the IOException from getSkuList, is turned into null here.
        val skuList = try {
            getSkuList(billingClient, listOf(productId))
        } catch (e: java.lang.Exception) {
            return null
        }

        skuList.forEach {
            if (it.sku == productId) return it
        }

        return null
    }

    fun getGoogleChargeDetail(productId: String): ChargeDetail? {
        // The probe carries only the productId, so the match depends on how ChargeDetail defines
        // equality.
        val chargeData = ChargeDetail()
        chargeData.productId = productId
        val list = mutableListOf<ChargeDetail>()
        // Copying into a local list pins one snapshot even if googleChargeListCache is reassigned
        // meanwhile.
        list.addAll(googleChargeListCache)
        val index = list.indexOf(chargeData)
        return try {
            // This return exits the whole function with null when indexOf finds no match.
            if (index < 0 || index >= list.size) return null
            list[index]
        } catch (e: java.lang.Exception) {
            null
        }
    }

    @Throws(IOException::class)
    internal suspend fun getSkuList(billingClient: BillingClient, idList: List<String>): List<SkuDetails> {
        val skuDetailParams = SkuDetailsParams.newBuilder().apply {
            // Only one-time in-app products are queried; subscription SKUs are never looked up
            // here.
            setSkusList(idList).setType(BillingClient.SkuType.INAPP)
        }.build()

        val skuDetailsResult = billingClient.querySkuDetails(skuDetailParams)
        val resultCode = skuDetailsResult.billingResult.responseCode
        val skuDetailsList = skuDetailsResult.skuDetailsList
        // A null list is treated like a failed response: it is logged and thrown with the numeric
        // response code as the message.
        if (resultCode != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
            logPayClientError("getSkuList", skuDetailsResult.billingResult)
            throw IOException(resultCode.toString())
        }
        return skuDetailsList
    }

    /**
     * GlobalScope is not bound to any caller's lifecycle, so the returned Job is the only handle
     * for cancelling the load.
     */
    fun getUserBalance(params: HashMap<String, String>): Job = GlobalScope.launch(Dispatchers.IO) {
        loadUserBalance(params)
    }

    suspend fun patCreateOrder(uid: String, productId: String, sourceId: Int) =
            withContext(Dispatchers.IO) {
                val customerId = getCustomerId(uid)
                val simCountryIso = PhoneUtil.simCountryIso
                val apiResponse = api.patCreateOrder(customerId, productId, simCountryIso, sourceId)
                val order = apiResponse.parseApiResponse()
                // An order without a tapOrderId is rejected before it is stored, so every key in
                // patOrders is non-null.
                val id = order.tapOrderId ?: throw IOException("tap order id is null")
                patOrders[id] = order
                order
            }

    suspend fun tapCreateOrder(uid: String, payName: String, businessOrderId: String, productId: String,
                               productNum: String) =
            withContext(Dispatchers.IO) {
                val customerId = getTapCustomerId(uid)
                api.tapRequestOrder(customerId, payName, businessOrderId, productId, productNum, uid).parseApiResponse()
            }

    suspend fun payerMaxCreateOrder(uid: String? = null, payName: String, businessOrderId: String, productId: String,
                                    productNum: String, customerId: String? = null) =
            withContext(Dispatchers.IO) {
                api.payerMaxRequestOrder(payName, businessOrderId, productId, productNum, customerId, uid).parseApiResponse()
            }

    suspend fun patCheckOrder(orderId: String) =
            withContext(Dispatchers.IO) {
                // Unlike checkPurchase, this never throws on a bad status; the caller must read
                // result.code, which stays 3 if every poll is pending.
                delay(LOOP_PAT_CHECK_DELAY)
                val result = PurchaseResult(code = -1)
                for (i in 1..LOOP_PAT_CHECK_COUNT) {
                    val validResult = api.patCheckOrder(orderId).parseApiResponse()
                    result.code = validResult.status
                    if (result.code == 5) {
                        result.balance = validResult.balance
                        result.isShowFirstPay = validResult.isShowFirstPay
                        return@withContext result
                    } else if (result.code == 3) {
                        delay(LOOP_PAT_CHECK_INTERVAL)
                    } else {
                        return@withContext result
                    }
                }
                result
            }

    //无谷歌pat支付、TAP 支付
    private suspend fun getCustomerId(uid: String) = withContext(Dispatchers.IO) {
        loadCustomerId(uid)
    }

    private suspend fun getTapCustomerId(uid: String) = withContext(Dispatchers.IO) {
        loadTapCustomerId(uid)
    }

    /**
     * Returns null both for an unknown id and for any exception thrown by the lookup, which is
     * logged.
     */
    fun getPatOrderDetail(patOrderId: String) = try {
        patOrders[patOrderId]
    } catch (e: Exception) {
        e.log()
        null
    }

    /**
     * Returns the parsed response for the product, and the request runs on the IO dispatcher.
     */
    suspend fun canFirstPay(productId: String) = withContext(Dispatchers.IO) {
        api.canFirstPay(productId).parseApiResponse()
    }
}
