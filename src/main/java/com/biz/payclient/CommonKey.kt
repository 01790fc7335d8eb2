/*
 * Internal string key constants shared within the pay client package.
 */
package com.biz.payclient

internal object CommonKey {
    const val USER_ID_PAY = "user_id_pay"
    const val TRUE_OPPOSITE_GENDER = "true_opposite_gender_"
    const val FROM_LOVE_BELL = "from_love_bell_"
}
