/*
 * ObjectBox entity for one cached purchase: product, order and user ids, raw JSON, its signature
 * and a token, read and written by PurchaseCacheController.
 */
package com.biz.payclient.data.db.bean

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class PurchaseCache {

    @Id
    var id: Long = 0;
    var productId: String = ""
        get() = field ?: ""
    var originalJson: String = ""
        get() = field ?: ""

    var signature: String = ""
        get() = field ?: ""
    var orderId: String = ""
        get() = field ?: ""
    var userId: String = ""
        get() = field ?: ""
    var token:String = ""
        get() = field?:""
}
