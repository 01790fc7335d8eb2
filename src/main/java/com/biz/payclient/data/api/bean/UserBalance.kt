/*
 * Holds a user's balances, the first-top-up flag read from haveFirstTopUp, optional string params
 * and the bonus display flag.
 */
package com.biz.payclient.data.api.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.HashMap

class UserBalance() : Serializable {
    var diamondsBalance = 0
    var balance: Int = 0

    @SerializedName("haveFirstTopUp")
    var isShowFirstPay = false
    var params: HashMap<String, String>? = null
    var showBonus: Boolean = false;

    /**
     * Sets only balance and leaves every other field at its default, such as params staying null.
     */
    constructor(balance: Int) : this() {
        this.balance = balance
    }
}
