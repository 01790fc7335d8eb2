/*
 * Corner-badge text and its colour string, attached to a Gift.
 */
package com.biz.roomlogic.module.view.gift.bean

import java.io.Serializable

data class GiftLabel(
        val giftText: String,
        val color: String
) : Serializable
