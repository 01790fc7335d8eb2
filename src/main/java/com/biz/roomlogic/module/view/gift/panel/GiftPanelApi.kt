/*
 * Declares the Retrofit endpoints for the gift panel as suspend functions that return the server's
 * response wrapper. Balance and gift-list requests send form-encoded fields, while sending a gift
 * and ending a combo post a SendGiftParam as the request body.
 */
package com.biz.roomlogic.module.view.gift.panel

import com.biz.netlib.bean.ApiResponseEntity
import com.biz.payclient.data.api.bean.UserBalance
import com.biz.roomlogic.module.view.gift.bean.GiftResult
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GiftPanelApi {

    @POST("/payment/userBalance")
    @FormUrlEncoded
    suspend fun fetchUserBalance(@Field("country") country: String, @Field("currencyType") currencyType: String): ApiResponseEntity<UserBalance>

    @POST("/gift/list")
    @FormUrlEncoded
    suspend fun fetchGiftList(@Field("country") country: String): ApiResponseEntity<GiftResult>

    @POST("/gift/send")
    suspend fun sendGift(@Body param: SendGiftParam) : ApiResponseEntity<SendGiftResult>


    /**
     * Takes the same SendGiftParam and returns the same result type as sendGift, but posts to the
     * getLastRepeat path.
     */
    @POST("/gift/getLastRepeat")
    suspend fun endCombo(@Body param: SendGiftParam) : ApiResponseEntity<SendGiftResult>

}
