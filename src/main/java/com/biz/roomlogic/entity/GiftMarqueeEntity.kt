/*
 * Immutable record of one gift, its sender, its receiver, the room and a goto string.
 */
package com.biz.roomlogic.entity

import com.biz.roomlogic.module.view.gift.bean.Gift
import com.biz.roomlogic.module.view.gift.bean.User

data class GiftMarqueeEntity(
    val gift: Gift,
    val sender: User,
    val receiver: User,
    val roomId: String,
    val goto: String
)
