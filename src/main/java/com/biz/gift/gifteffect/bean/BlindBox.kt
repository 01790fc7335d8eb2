/*
 * A Gson-mapped blind box holding a title, a description and its gift items.
 */
package com.biz.gift.gifteffect.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlindBox(
    var id: String?,
    val title: String?,
    val desc: String?,
    @SerializedName("itemInfoList")
    val list: List<BlindBoxGift>?,
    ) : Serializable
