/*
 * Holds an order's ids and transaction URL, read from JSON keys such as transactionUrl,
 * transactionType and transactionPeriod.
 */
package com.biz.payclient.data.api.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PatOrder : Serializable {
    var orderId: String? = null
        private set

    @SerializedName("transactionUrl")
    var patOrderUrl: String? = null
        private set
    var tapOrderId: String? = null
        private set

    @SerializedName("transactionType")
    var timeoutUnit: String? = null
        private set

    @SerializedName("transactionPeriod")
    val timeout = 30

    /**
     * Joins the fields with '#' and prints any unset one as "null", for example
     * "tapOrderId=null#orderId=7#...".
     */
    override fun toString(): String {
        return "tapOrderId=$tapOrderId" +
                "#orderId=$orderId" +
                "#patOrderUrl=$patOrderUrl" +
                "#timeout=$timeout" +
                "#timeoutUnit=$timeoutUnit"
    }
}
