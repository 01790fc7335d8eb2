/*
 * ObjectBox entity that holds one consumption per order: the order and user ids that
 * ConsumeCacheController queries on, the raw JSON, the currency code and amount, and a signature.
 */
package com.biz.payclient.data.db.bean

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class ConsumeCache{

    @Id
    var id: Long = 0;
    var orderId: String = ""
        get() = field ?: ""
    var userId: String = ""
        get() = field ?: ""
    var originalJson: String = ""
        get() = field ?: ""
    var currencyCode: String = ""
        get() = field ?: ""

    var currencyAmount: String = ""
        get() = field ?: ""
    var signature: String = ""
        get() = field ?: ""

    /**
     * Fields are joined as name=value pairs separated by '#', e.g. orderId=A1#userId=u2#…
     */
    override fun toString(): String {
        return "orderId=$orderId#" +
                "userId=$userId#" +
                "originalJson=$originalJson#" +
                "currencyCode=$currencyCode#" +
                "currencyAmount=$currencyAmount#" +
                "signature=$signature"
    }
}
