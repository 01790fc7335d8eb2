/*
 * Tip text with its display colour, attached to a Gift.
 */
package com.biz.roomlogic.module.view.gift.bean

import java.io.Serializable

data class GiftTip(
        val tip: String,
        val color: String
) : Serializable
