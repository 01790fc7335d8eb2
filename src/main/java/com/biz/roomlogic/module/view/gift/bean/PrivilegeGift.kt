/*
 * Privilege-gift status carried on a Gift.
 */
package com.biz.roomlogic.module.view.gift.bean

import java.io.Serializable

/**
 * @describe 贵族礼物信息
 */

data class PrivilegeGift(
    val status: Int
) : Serializable {
    /**
     * Only status 1 counts as activated.
     */
    val isActivated: Boolean
    get() {
        return status == 1
    }
}
