/*
 * One panel page: the gifts shown together on it, in list order.
 */
package com.biz.roomlogic.module.view.gift.bean

import java.io.Serializable

data class GiftPanelPageData(
        val list: List<Gift>
) : Serializable
