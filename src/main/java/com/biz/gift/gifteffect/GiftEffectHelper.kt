/*
 * Holds one process-wide, optionally set Config, and routes description-text and uid lookups
 * through it. Both lookups yield empty or null results until config is assigned.
 */
package com.biz.gift.gifteffect

import com.biz.gift.gifteffect.bean.im.GiftInfoBean

object GiftEffectHelper {
    @JvmField
    var config: Config? = null

    interface Config {
        fun createDescMessage(info: GiftInfoBean): String?
        fun getUid(): String?
    }

    @JvmStatic
    fun createDescMessage(info: GiftInfoBean):String {
        // Falls back to an empty string both when config is unset and when the config returns
        // null.
        return config?.createDescMessage(info) ?:""
    }

    @JvmStatic
    fun getUid():String?{
        return config?.getUid()
    }
}
