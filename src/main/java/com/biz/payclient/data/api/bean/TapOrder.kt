package com.biz.payclient.data.api.bean

import java.io.Serializable

/**
 * The order /payment/requestTap creates: the page the user pays on and the order's ids.
 */
class TapOrder : Serializable {
    var orderId: String? = null
    var tapOrderId: String? = null
    var transactionUrl: String? = null
}
