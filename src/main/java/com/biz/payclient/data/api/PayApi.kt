/*
 * Declares the payment backend as a Retrofit service whose implementation is generated at runtime,
 * with every call a suspend function run from a coroutine and each reply wrapped in
 * ApiResponseEntity. Catalog calls return ChargeData, which the bean layer then regroups by
 * payment source. Google purchases go up through uploadPurchase and are checked again by order
 * number through checkPurchase. The Tap, PayerMax and Pat calls each create an order from a
 * product id, and the Pat calls run in order: create a customer, order with that customer id, then
 * check the order result.
 */
package com.biz.payclient.data.api

import com.biz.netlib.bean.ApiResponseEntity
import com.biz.payclient.data.api.bean.ChargeData
import com.biz.payclient.data.api.bean.PatCustomer
import com.biz.payclient.data.api.bean.PatOrder
import com.biz.payclient.data.api.bean.PayerMaxOrder
import com.biz.payclient.data.api.bean.TapCustomer
import com.biz.payclient.data.api.bean.TapOrder
import com.biz.payclient.data.api.bean.UploadParam
import com.biz.payclient.data.api.bean.UserBalance
import com.biz.payclient.data.api.bean.ValidResult
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Most endpoints are form-encoded POSTs, so arguments travel as key=value fields rather than a
 * request body; uploadPurchase is the exception.
 */
interface PayApi {

    /**
     * A path starting with a slash resolves from the host root of the Retrofit base URL, dropping
     * any path segment the base URL carries.
     */
    @POST("/payment/list")
    @FormUrlEncoded
    suspend fun fetchChargeList(@FieldMap fields: Map<String, String>): ApiResponseEntity<ChargeData>

    /**
     * Shares the ChargeData reply type with fetchChargeList, so callers can run the same grouping
     * methods on either result.
     */
    @POST("/payment/ways/betList")
    @FormUrlEncoded
    suspend fun fetchChargeBetList(@FieldMap fields: Map<String, String>): ApiResponseEntity<ChargeData>

    /**
     * No form encoding here: the whole UploadParam is written as the request body by the converter
     * registered on the Retrofit instance.
     */
    @POST("/payment/googleDeposit")
    suspend fun uploadPurchase(@Body param: UploadParam): ApiResponseEntity<ValidResult>

    /**
     * Sends only the order number as outTradeNo and gets back the same ValidResult shape as
     * uploadPurchase.
     */
    @POST("/payment/checkGoogleDeposit")
    @FormUrlEncoded
    suspend fun checkPurchase(@Field("outTradeNo") orderId: String): ApiResponseEntity<ValidResult>

    /**
     * Values are typed nullable, yet Retrofit rejects a FieldMap holding a null value, so callers
     * must drop such keys before calling.
     */
    @POST("/payment/userBalance")
    @FormUrlEncoded
    suspend fun fetchUserBalance(@FieldMap fields: Map<String, String?>): ApiResponseEntity<UserBalance>

    //Tap suspend fun

    /**
     * 下单
     */
    @POST("/payment/requestTap")
    @FormUrlEncoded
    suspend fun tapRequestOrder(@Field("customerId") customerId: String,
                                @Field("payName") payName: String,
                                @Field("businessOrderId") businessOrderId: String,
                                @Field("productId") productId: String,
                                @Field("productNum") productNum: String,
                                @Field("uid") uid: String? = null): ApiResponseEntity<TapOrder>

    /**
     * 客户ID
     */
    @POST("/payment/createTapCustomer")
    @FormUrlEncoded
    suspend fun tapCreateCustomer(@Field("uid") uid: String? = null): ApiResponseEntity<TapCustomer>


    //Tap suspend fun


    //PlayMax Api

    /**
     * 下单
     */
    @POST("/payment/requestPayerMax")
    @FormUrlEncoded
    suspend fun payerMaxRequestOrder(@Field("payName") payName: String,
                                     @Field("businessOrderId") businessOrderId: String,
                                     @Field("productId") productId: String,
                                     @Field("productNum") productNum: String,
                                     @Field("customerId") customerId: String? = null,
                                     @Field("uid") uid: String? = null
    ): ApiResponseEntity<PayerMaxOrder>

    //PlayMax Api

    //Pat suspend fun
    /**
     * step 1.创建充值Pat用户
     * params
     * country
     */
    @POST("game/gameplatform/payment/createTapCustomer")
    @FormUrlEncoded
    suspend fun patCreateCustomer(
            @Field("country") country: String
    ): ApiResponseEntity<PatCustomer>

    /**
     * step 2.用Tap客户Id创建订单
     * @params
     * customerId Tap客户Id
     * productId 商品Id
     * country
     * sourceId 渠道Id
     */
    @POST("game/gameplatform/payment/tapDeposit")
    @FormUrlEncoded
    suspend fun patCreateOrder(
            @Field("customerId") customerId: String,
            @Field("productId") productId: String,
            @Field("country") country: String,
            @Field("sourceId") sourceId: Int
    ): ApiResponseEntity<PatOrder>

    /**
     * step 3.查询订单情况
     * @param orderId 充值订单号
     */
    @FormUrlEncoded
    @POST("game/gameplatform/payment/checkDepositOrder")
    suspend fun patCheckOrder(
            @Field("orderId") orderId: String
    ): ApiResponseEntity<ValidResult>

    /**
     * 查询是否可以有首充优惠
     * @param productId 充值商品Id
     * @return 是否有首充优惠
     */
    @FormUrlEncoded
    @POST("game/gameplatform/payment/canFirstTopUp")
    suspend fun canFirstPay(
            @Field("productId") productId: String
    ): ApiResponseEntity<Boolean>
    //Pat suspend fun
}
