/*
 * Pairs one ChargeSource with its ChargeDetail list, and equality follows the source's id-based
 * equals.
 */
package com.biz.payclient.data.api.bean

data class WalletChargeGroup(
        val source: ChargeSource,
        val list: List<ChargeDetail>) {

}
