/*
 * Gson fills categoryList from the JSON key categoryDetails; expireTime starts at 0.
 */
package com.biz.roomlogic.module.view.gift.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GiftResult : Serializable {

    @SerializedName(value = "categoryDetails")
    var categoryList: List<GiftCategory>? = null
    var expireTime: Long? = 0L
}
