/*
 * A serializable send result whose nullable balance defaults to 0.
 */
package com.biz.roomlogic.module.view.gift.panel

import java.io.Serializable

data class SendGiftResult(
    val balance: Int? = 0,
) : Serializable
