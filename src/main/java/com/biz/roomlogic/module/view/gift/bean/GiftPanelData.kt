/*
 * Bundles the panel's recipient users, its paged gift lists and the current balance.
 */
package com.biz.roomlogic.module.view.gift.bean

import com.biz.payclient.data.api.bean.UserBalance
import java.io.Serializable

data class GiftPanelData(
        val userList: List<User>,
        val giftList: List<GiftPanelPageData>,
        val balance: UserBalance
) : Serializable
