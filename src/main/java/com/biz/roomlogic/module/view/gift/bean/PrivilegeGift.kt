package com.biz.roomlogic.module.view.gift.bean

/**
 * @describe 贵族礼物信息
 */

data class PrivilegeGift(
    val status: Int
) {
    /**
     * Only status 1 counts as activated; other values do not.
     */
    val isActivated: Boolean
    get() {
        return status == 1
    }
}
