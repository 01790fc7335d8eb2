/*
 * Supplies the user-facing pay messages; assign another implementation to PayConfig.text to change
 * them.
 */
package com.biz.payclient.config

interface TextConfig {
    fun billingPayTitle(): String
    fun skuAlreadyOwned(): String
    fun googleServiceError(): String
    fun payCanceled(): String
    fun paySuccess(): String
}
