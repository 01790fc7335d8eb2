/*
 * Holds the local order id, the PayerMax order id and a transaction URL, all nullable and mutable.
 */
package com.biz.payclient.data.api.bean

import java.io.Serializable

class PayerMaxOrder : Serializable {
    var orderId: String? = null
    var payerMaxOrderId: String? = null
    var transactionUrl: String? = null
}
