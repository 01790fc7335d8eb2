/*
 * Wraps Google Play Billing and two web-based payment channels behind one singleton that reports
 * progress through EventBus. Product queries and purchase launches pick a path from a channel
 * string: the Google path runs inside billingClient.ensureConnection, while PAYER_MAX and TAP
 * create a server order and post an OPEN_WEB event carrying its transaction URL. Google purchase
 * results arrive in onPurchasesUpdated, which hands PURCHASED items to handlePurchase to cache,
 * consume and validate with the backend. onPageResume retries purchases left unconsumed or
 * unvalidated. The mutable source tag goes into the ChargeEvent and PurchaseEvent objects so
 * subscribers can tell requests apart.
 */
package com.biz.payclient

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.biz.netlib.util.handle
import com.biz.payclient.config.PayConfig
import com.biz.payclient.data.PayRepository
import com.biz.payclient.data.api.bean.ChargeData
import com.biz.payclient.data.api.bean.ChargeDetail
import com.biz.payclient.data.api.bean.PurchaseResult
import com.biz.utils.UtilKit
import com.biz.utils.kv.KVDelegate
import com.biz.utils.module_log.LogUtils
import com.biz.utils.toast.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.UUID

/**
 * Registers itself as the billing listener, so every Google purchase result from launchBillingFlow
 * comes back to onPurchasesUpdated on this same object.
 */
class PayClient : PurchasesUpdatedListener {

    /**
     * Built on first access, so no billing connection is set up until a Google query, purchase or
     * resume check needs it. The Billing library requires enablePendingPurchases before build.
     */
    private val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(UtilKit.context)
            .enablePendingPurchases()
            .setListener(this)
            .build()
    }
    /**
     * Single shared repository that does the network calls, purchase caching and Google consume
     * calls used below.
     */
    private val repository = PayRepository.instance

    /**
     * 查询商品接口的请求标识
     */
    private var source: String = ""

    /**
     * 支付使用的uid，单独保存在本地
     */
    var uid: String
        get() = KVDelegate.getInstance().getString("user_id_pay", "")
        set(value) {
            // Empty values are ignored, so once a uid is stored this setter cannot clear it; an
            // empty stored uid makes onPurchasesUpdated and handleUndonePurchase skip all work.
            if (value.isNotEmpty()) {
                KVDelegate.getInstance().save("user_id_pay", value)
            }
        }

    /**
     * Source-only annotation used as a namespace for the channel strings that queryChargeData and
     * showBillingDialog compare against.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CHARGE_WAY {
        companion object {
            const val CHARGE_WAY_GOOGLE = "GOOGLE_PAY"
            const val CHARGE_WAY_PAYER_MAX = "PAYER_MAX"
            const val CHARGE_WAY_TAP = "TAP"
        }
    }

    /**
     * Each resume re-runs the retry pass for purchases not yet consumed or validated, so a
     * purchase interrupted by a crash or a missing uid is picked up later.
     */
    fun onPageResume() {
        handleUndonePurchase()
    }

    /**
     * The tag set here is copied into later ChargeEvent and PurchaseEvent objects; callers set it
     * before a query or purchase and clear it afterwards.
     */
    fun setSource(source: String) {
        this.source = source
    }

    fun clearSource() {
        source = ""
    }

    /**
     * 查询商品信息
     */
    fun queryChargeData(
        params: HashMap<String, String>,
        businessPaySource: String
    ) {
        // Google needs the connected billingClient to look up product details, so it goes through
        // the single-argument overload. All other channels query the repository directly in a
        // coroutine with no billing connection.
        when (businessPaySource) {
            CHARGE_WAY.CHARGE_WAY_GOOGLE,
            -> queryChargeData(params)
            else -> {
                GlobalScope.launch {
                    // Reads the tag once so LOADING, SUCCESS and FAIL of this request all carry
                    // the same source even if setSource or clearSource runs meanwhile.
                    val currSource = source
                    try {
                        postChargeEvent(ChargeEvent(status = LOADING, source = currSource))
                        val chargeData = repository.getChargeData(params)
                        postChargeEvent(
                            ChargeEvent(
                                status = SUCCESS,
                                data = chargeData,
                                source = currSource,
                            )
                        )
                    } catch (e: Exception) {
                        LogUtils.w(TAG, e.toString())
                        e.handle()
                        postChargeEvent(ChargeEvent(status = FAIL, error = e, source = currSource))
                    }
                }
            }
        }
    }

    /**
     * 查询商品信息
     */
    fun queryChargeData(params: HashMap<String, String>) {
        // Same event sequence as the non-Google path, but run only once the billing connection is
        // up; this call passes shouldBlockError = false where the purchase paths keep the default
        // true.
        ensureConnection(shouldBlockError = false) {
            val currSource = source
            try {
                postChargeEvent(ChargeEvent(status = LOADING, source = currSource))
                val chargeData = repository.getChargeData(billingClient, params)
                postChargeEvent(ChargeEvent(status = SUCCESS, data = chargeData, source = currSource))
            } catch (e: Exception) {
                LogUtils.w(TAG, e.toString())
                e.handle()
                postChargeEvent(ChargeEvent(status = FAIL, error = e, source = currSource))
            }
        }
    }

    /**
     * 展示购买界面
     */
    fun showBillingDialog(activity: Activity, productId: String) {
        // Resolves the product id to a ChargeDetail over the live connection, then reuses the
        // detail-based overload, which opens its own ensureConnection block.
        ensureConnection {
            val chargeDetail = repository.getGoogleChargeDetail(productId)
            showBillingDialog(activity, chargeDetail)
        }
    }

    /**
     * @param businessPaySource 为了做计费点渠道区分
     * @param payName 支付名称值
     */
    fun showBillingDialog(
        activity: Activity,
        details: ChargeDetail?,
        payName: String,
        businessPaySource: String
    ) {
        // Google goes through the Play billing sheet; PAYER_MAX and TAP only create a server order
        // and post OPEN_WEB with the transaction URL for the UI to open. Any other channel string
        // posts FAIL at once.
        when (businessPaySource) {
            CHARGE_WAY.CHARGE_WAY_GOOGLE -> {
                showBillingDialog(activity, details)
            }

            CHARGE_WAY.CHARGE_WAY_PAYER_MAX -> {
                GlobalScope.launch {
                    postChargeEvent(ChargeEvent(status = LOADING, source = source))
                    try {
                        // The order id is a fresh value from getOutOrderId on every call, the
                        // quantity is fixed at "1", and a null detail sends an empty product id.
                        val txUrl = repository.payerMaxCreateOrder(
                            uid = uid,
                            payName = payName,
                            businessOrderId = getOutOrderId(),
                            productId = details?.productId ?: "",
                            productNum = "1"
                        ).transactionUrl
                        postChargeEvent(
                            ChargeEvent(
                                status = OPEN_WEB,
                                source = source,
                                url = txUrl
                            )
                        )
                    } catch (e: Exception) {
                        e.handle()
                        postChargeEvent(ChargeEvent(status = FAIL, error = e, source = source))
                    } finally {
                        // The finally block posts IDLE after OPEN_WEB or FAIL, so subscribers
                        // always see LOADING, then a result, then IDLE.
                        postChargeEvent(ChargeEvent(status = IDLE, source = source))
                    }
                }
            }

            CHARGE_WAY.CHARGE_WAY_TAP -> {
                GlobalScope.launch {
                    postChargeEvent(ChargeEvent(status = LOADING, source = source))
                    try {
                        val txUrl = repository.tapCreateOrder(
                            uid = uid,
                            payName = payName,
                            businessOrderId = getOutOrderId(),
                            productId = details?.productId ?: "",
                            productNum = "1"
                        ).transactionUrl
                        postChargeEvent(
                            ChargeEvent(
                                status = OPEN_WEB,
                                source = source,
                                url = txUrl
                            )
                        )
                    } catch (e: Exception) {
                        e.handle()
                        postChargeEvent(ChargeEvent(status = FAIL, error = e, source = source))
                    } finally {
                        postChargeEvent(ChargeEvent(status = IDLE, source = source))
                    }
                }
            }
            else -> postChargeEvent(
                ChargeEvent(
                    status = FAIL,
                    error = Exception("Unsupported payment method"),
                    source = source
                )
            )
        }

    }

    /**
     * 展示购买界面
     */
    fun showBillingDialog(activity: Activity, details: ChargeDetail?) {
        ensureConnection {
            // A null detail or one without skuDetails ends the block with no event posted at all,
            // not even LOADING.
            val skuDetails = details?.skuDetails ?: return@ensureConnection
            val currSource = source
            try {
                postChargeEvent(ChargeEvent(status = LOADING, source = currSource))
                // Pending backend validations for this uid are re-sent before a new purchase
                // starts.
                handleUnverifiedPurchase(uid)
                val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                val result = billingClient.launchBillingFlow(activity, flowParams)
                // A non-OK response only logs (plus a toast for ITEM_ALREADY_OWNED) and posts no
                // FAIL; FAIL comes only from a thrown exception. The purchase outcome itself
                // arrives later in onPurchasesUpdated.
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    logPayClientError("showBillingDialog", result)
                    if (result.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        ToastUtils.show(PayConfig.text.skuAlreadyOwned())
                    }
                }
            } catch (e: Exception) {
                e.handle()
                postChargeEvent(ChargeEvent(status = FAIL, error = e, source = currSource))
            } finally {
                // IDLE is posted once the sheet has been launched, not when the purchase ends.
                postChargeEvent(ChargeEvent(status = IDLE, source = currSource))
            }
        }
    }

    /**
     * 生成交易号
     */
    fun getOutOrderId() = UUID.randomUUID().toString().replace("-", "")

    override fun onPurchasesUpdated(result: BillingResult, purchaseList: MutableList<Purchase>?) {
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val currUid = uid
                // With no stored uid the purchases are left unconsumed here;
                // handleNotConsumedPurchase finds them again on a later resume once a uid is
                // saved.
                if (currUid.isEmpty()) {
                    return
                }
                // savePurchase = true caches these fresh purchases locally before consuming them;
                // the retry path passes false because its list already includes cached entries.
                handlePurchase(currUid, purchaseList, true)
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                LogUtils.i(TAG, "用户取消付款")
                ToastUtils.show(PayConfig.text.payCanceled())
                PayConfig.logCallback?.callback("class1", "pay_cancel", "source", source)
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // The owned item is still unconsumed, so the resume retry pass is run to consume
                // and validate it.
                handleUndonePurchase()
            }

            else -> logPayClientError("onPurchasesUpdated", result)
        }
    }

    /**
     * Each purchase has its own try, so one failure posts FAIL and logs but does not stop the rest
     * of the list. Only PURCHASED items are processed; other states are skipped without an event.
     */
    private fun handlePurchase(uid: String, purchaseList: List<Purchase>?, savePurchase: Boolean = false) {
        ensureConnection {
            val currSource = source
            purchaseList?.forEach { purchase ->
                try {
                    LogUtils.i(
                        TAG,
                        "handle purchase, json: ${purchase.originalJson}, signature: ${purchase.signature}"
                    )
                    PayConfig.logCallback?.callback(
                        "class1",
                        "handle purchase",
                        "class2",
                        "json: ${purchase.originalJson}, signature: ${purchase.signature}"
                    )
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // Posts status 0, the same value as LOADING, before the consume and
                        // validate steps; this event does not trigger the balance refresh in
                        // postPurchaseResult.
                        postPurchaseResult(PurchaseEvent(0, source = currSource))
                        // 本地保存一份购买记录
                        if (savePurchase) {
                            LogUtils.i(TAG, "save purchase")
                            // Caching happens before the consume call, so a purchase that fails
                            // during consume or validation is still in the local cache for
                            // handleNotConsumedPurchase.
                            repository.savePurchaseCache(uid, purchase)
                        }
                        // 去谷歌那边消耗本次商品
                        val purchaseCache = repository.consumePurchase(uid, billingClient, purchase)
                        // 与后台进行数据校验
                        val purchaseResult = repository.validPurchase(purchaseCache)
                        // SUCCESS makes postPurchaseResult also request a balance refresh.
                        postPurchaseResult(
                            PurchaseEvent(
                                SUCCESS,
                                purchaseResult,
                                source = currSource
                            )
                        )
                        ToastUtils.show(PayConfig.text.paySuccess())
                        PayConfig.logCallback?.callback(
                            "class1",
                            "pay_success",
                            "class2",
                            purchaseCache.toString(),
                            currSource,
                            currSource,
                            "balance",
                            purchaseResult.balance.toString()
                        )
                    }
                } catch (e: Exception) {
                    LogUtils.w(TAG, e.toString())
                    postPurchaseResult(PurchaseEvent(FAIL, error = e, source = currSource))
                    PayConfig.logCallback?.callback(
                        "class1",
                        "pay_fail",
                        "class2",
                        purchase.toString(),
                        "class3",
                        e.message ?: "",
                        currSource,
                        currSource,
                        "signature",
                        purchase.signature
                    )
                }
            }
        }
    }

    /**
     * 查询是否存在待处理的订单，包括：没有消费、没有上传服务器
     * 如果uid为空，将不执行内容
     */
    private fun handleUndonePurchase() {
        // Passes showErrorToast = false because this runs on every page resume, not on a user
        // action.
        ensureConnection(showErrorToast = false) {
            val currUid = uid
            if (currUid.isEmpty()) {
                return@ensureConnection
            }
            // 1. 处理没有消费的商品
            handleNotConsumedPurchase(currUid)

            // 2. 处理没有上传服务器的消费商品
            handleUnverifiedPurchase(currUid)
        }
    }

    /**
     * 合并谷歌返回的未消耗商品与本地缓存的购买记录，去重后重新处理
     */
    private suspend fun handleNotConsumedPurchase(uid: String) {
        // queryPurchases reads the Play purchase list for in-app items; a null list becomes an
        // empty one so the cached records can still be added.
        val originPurchaseList = billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList ?: mutableListOf()
        LogUtils.i(TAG, "query not consume purchase from google: ${originPurchaseList.size}")
        val cachePurchaseList = repository.queryAllPurchaseCache(uid)
        LogUtils.i(TAG, "query not consume purchase from db: ${cachePurchaseList.size}")
        PayConfig.logCallback?.callback(
            "class1",
            "pay_query_not_consume",
            "class2",
            "google: ${originPurchaseList.size}, db: ${cachePurchaseList.size}"
        )
        // A purchase can be both still unconsumed at Google and in the local cache. distinct()
        // keeps one copy of entries equal by Purchase.equals, so one record is not consumed and
        // validated twice.
        originPurchaseList.addAll(cachePurchaseList)
        // 去重，避免重复处理相同记录
        handlePurchase(uid, originPurchaseList.distinct())
    }

    /**
     * 将本地缓存中未校验的消费记录重新交给后台校验
     */
    suspend fun handleUnverifiedPurchase(uid: String) {
        val currSource = source
        val purchaseList = repository.queryAllConsumeCache(uid)
        LogUtils.i(TAG, "query unverified purchase: ${purchaseList.size}")
        purchaseList.forEach {
            try {
                PayConfig.logCallback?.callback(
                    "class1",
                    "pay_handle_unverified",
                    "class2",
                    "json: ${it.originalJson}, signature: ${it.signature}"
                )
                val purchaseResult: PurchaseResult = repository.validPurchase(it)
                PayConfig.logCallback?.callback(
                    "class1",
                    "pay_success",
                    "class2",
                    it.toString(),
                    "source",
                    currSource,
                    "balance",
                    purchaseResult.balance.toString()
                )
            } catch (e: Exception) {
                LogUtils.w(TAG, e.toString())
                PayConfig.logCallback?.callback(
                    "class1",
                    "pay_fail",
                    "class2",
                    it.toString(),
                    "class3",
                    e.message ?: "",
                    "source",
                    currSource
                )
            }
        }
    }

    /**
     * Thin forwarder to the billingClient.ensureConnection extension; onConnect is a suspend
     * block, so the repository's suspend calls can run inside it.
     */
    private fun ensureConnection(
        showErrorToast: Boolean = true,
        shouldBlockError: Boolean = true,
        onConnect: suspend () -> Unit
    ) {
        billingClient.ensureConnection(showErrorToast, shouldBlockError, onConnect)
    }

    /**
     * 发送购买结果，成功时刷新余额
     */
    private fun postPurchaseResult(purchaseEvent: PurchaseEvent) {
        EventBus.getDefault().post(purchaseEvent)
        // Only SUCCESS (1) starts the balance request; FAIL and the status 0 event do not.
        if (purchaseEvent.status == SUCCESS) {
            HashMap<String, String>().apply {
                put("currencyType", "3")
                PayRepository.instance.getUserBalance(this)
            }
        }
    }

    fun postChargeEvent(chargeEvent: ChargeEvent) {
        EventBus.getDefault().post(chargeEvent)
    }

    companion object {
        const val CHARGE_SOURCE_PANEL = "panel"
        const val CHARGE_SOURCE_WALLET = "wallet"
        const val TAG = "PayClient"
        /**
         * Status values shared by ChargeEvent and PurchaseEvent; IDLE marks the end of a request
         * after its result event.
         */
        const val IDLE = -1
        const val LOADING = 0
        const val SUCCESS = 1
        const val FAIL = 2
        const val OPEN_WEB = 3

        @JvmStatic
        val instance: PayClient by lazy { PayClient() }
    }

    // 购买结果事件
    data class PurchaseEvent(
        val status: Int,
        val data: PurchaseResult? = null,
        val error: Exception? = null,
        val source: String = "", // 标识商品来源
    )

    // 获取商品状态
    inner class ChargeEvent constructor(
        val status: Int,
        val data: ChargeData? = null, // 谷歌商品信息
        val error: Exception? = null,
        val source: String = "",
        val url: String? = "", // 支付跳转地址
    )
}
