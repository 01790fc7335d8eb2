/*
 * Holds a validation status together with a balance that only this class sets.
 */
package com.biz.payclient.data.api.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ValidResult(val status: Int) : Serializable {
    var balance: Int = 0
        private set
    @SerializedName("haveFirstTopUp")
    var isShowFirstPay = false

}
