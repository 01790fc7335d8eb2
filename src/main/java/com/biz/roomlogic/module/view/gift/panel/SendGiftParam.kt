package com.biz.roomlogic.module.view.gift.panel

import java.io.Serializable

/**
 * @param productId Product id
 * @param productNum Number of products
 */
data class SendGiftParam(
    val receiverUserId: List<String>,
    val productId: String,
    val roomId: String,
    val category: Int,
    val productNum: Int = 1
) : Serializable
