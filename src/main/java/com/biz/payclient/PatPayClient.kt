/*
 * ViewModel that holds the shared PayRepository instance. Its companion keeps one mutable source
 * string, shared by every instance, which clearSource resets to empty.
 */
package com.biz.payclient

import com.biz.payclient.data.PayRepository

class PatPayClient: BaseViewModel() {

    private val repository = PayRepository.instance

    companion object {
        var source = ""

        fun clearSource () {
            source = ""
        }

        const val PAT_SOURCE_PANEL = "panel"
        const val PAT_SOURCE_WALLET = "wallet"
    }
}
