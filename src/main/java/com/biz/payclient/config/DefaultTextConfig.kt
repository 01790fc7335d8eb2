/*
 * Default English messages used as PayConfig.text until it is reassigned. googleServiceError is
 * shown when billing setup reports BILLING_UNAVAILABLE.
 */
package com.biz.payclient.config

internal class DefaultTextConfig: TextConfig {
    override fun billingPayTitle(): String = "Top up"

    override fun skuAlreadyOwned(): String = "The product hasn't been paid, please don't buy again"

    override fun googleServiceError(): String = "Not eligible for Google services."

    override fun payCanceled(): String = "Top-up has been cancelled"

    override fun paySuccess(): String = "Top-up success"
}
