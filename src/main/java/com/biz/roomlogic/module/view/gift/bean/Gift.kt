/*
 * Holds one gift as read by Gson and passed around as Serializable; flags derived from its fields
 * mark it as blind-box, privilege or visible.
 */
package com.biz.roomlogic.module.view.gift.bean

import android.text.TextUtils
import com.biz.gift.gifteffect.bean.BlindBox
import com.biz.gift.gifteffect.bean.GiftEffect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Gift : Serializable {

    var name: String? = null
    var image: String? = null
    var price: String? = null
    var level: Int? = null
    var count: Long? = 0L
    var productId: String? = null
    var giftThrough: String? = null
    var bid: String? = null
    var giftLabel: GiftLabel? = null  //角标
    var showState: Int? = null  //是否显示
    var giftEffect: GiftEffect? = null  //礼物效果
    @SerializedName("mysteryBoxInfo")
    var blindBoxInfo: BlindBox? = null  //盲盒信息
    var giftTip: GiftTip? = null
    var privilegeGiftInfo: PrivilegeGift? = null

    /**
     * Needs both the blind-box info and its id; info present without an id is not a blind box.
     */
    val isBlindBoxGift: Boolean
        get() = blindBoxInfo?.id != null

    val isPrivilegeGift: Boolean
        get() = privilegeGiftInfo != null

    /**
     * Only 1 means shown; null or any other value hides it.
     */
    fun isShow(): Boolean {
        return showState == 1
    }

    override fun equals(other: Any?): Boolean {
        if (other is Gift) {
            // Matches on productId (two nulls count as equal) or on a non-null bid; gifts with
            // different productIds but bid "b1" on both still compare equal.
            return TextUtils.equals(other.productId, productId) ||
                    (bid != null && TextUtils.equals(other.bid, bid))
        }
        return false
    }

    override fun hashCode(): Int {
        // Equality may rest on either key, so no single key can drive the hash.
        return 0
    }
}
