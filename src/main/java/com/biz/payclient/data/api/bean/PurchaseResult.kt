/*
 * Reports a purchase outcome, where code defaults to -1 and agentBalance may be null.
 */
package com.biz.payclient.data.api.bean

import java.io.Serializable

data class PurchaseResult(var balance: Int = 0,
                          var agentBalance: Int? = 0,
                          var code: Int = -1,
                          var isShowFirstPay: Boolean = false) : Serializable
