/*
 * Models one purchasable coin package, filled by Gson from catalog replies and later paired with a
 * Play Billing SkuDetails. Equality and hashing use only productId, so items differing in price or
 * source still count as the same product in sets and maps.
 */
package com.biz.payclient.data.api.bean

import android.text.TextUtils
import com.android.billingclient.api.SkuDetails
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 充值金币Item模型
 */
class ChargeDetail : Serializable {

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_BEST = 1

        const val SOURCE_TAP = "source_tap"
        const val SOURCE_PLAYER_MAX = "source_player_max"
        const val SOURCE_GOOGLE = -2021
    }

    /**
     * 商品ID(必需)
     */
    var productId: String = ""

    /**
     * 充值对应的游戏元
     */
    var nums = 0

    /**
     * 是否是最划算的
     */
    var offerLabel = TYPE_NORMAL

    /**
     * 标题下面的描述文字(后台给的)
     */
    var bonusDesc: String? = ""

    /**
     * 商品图片
     */
    var productPic: String? = ""

    /**
     * 充值金币的价格(必需)
     */
    var price: String = ""

    /**
     * Transient keeps the billing object out of Java serialization and Gson, so it must be set
     * again after an item is deserialized.
     */
    @Transient
    var skuDetails: SkuDetails? = null

    /**
     * Defaults to the Google source id; ChargeData.transform overwrites it with the id of the
     * source the item is grouped under.
     */
    var sourceId: Int = SOURCE_GOOGLE

    /**
     * 付款金额(Tap)
     */
    var payAmount: String = ""

    /**
     * 付款货币类型(Tap)
     */
    var payCurrencyType: String = ""

    /**
     * 首充优惠标记
     */
    @SerializedName("firstTopUp")
    var isFirstPay = false

    fun isBest(): Boolean {
        return offerLabel == TYPE_BEST
    }

    override fun equals(other: Any?): Boolean {
        return other is ChargeDetail && TextUtils.equals(other.productId, productId)
    }

    override fun hashCode(): Int {
        return productId.hashCode()
    }

    override fun toString(): String {
        return "productId=" + productId +
                "#nums=" + nums +
                "#offerLabel=" + offerLabel +
                "#bonusDesc=" + bonusDesc +
                "#price=" + price +
                "#skuDetails=" + skuDetails
    }

    /**
     * The copy takes only productId, nums, offerLabel, bonusDesc, price, sourceId, isFirstPay and
     * productPic; skuDetails, payAmount and payCurrencyType keep their defaults.
     */
    fun copy(): ChargeDetail {
        val chargeDetail = ChargeDetail()
        chargeDetail.productId = productId
        chargeDetail.nums = nums
        chargeDetail.offerLabel = offerLabel
        chargeDetail.bonusDesc = bonusDesc
        chargeDetail.price = price
        chargeDetail.sourceId = sourceId
        chargeDetail.isFirstPay = isFirstPay
        chargeDetail.productPic = productPic
        return chargeDetail
    }
}
