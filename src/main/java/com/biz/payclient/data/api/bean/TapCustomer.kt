/*
 * Carries a customer id that outside code can read but only this class can assign.
 */
package com.biz.payclient.data.api.bean

import java.io.Serializable

class TapCustomer : Serializable {
    var customerId: String? = null
        private set
}
