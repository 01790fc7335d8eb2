/*
 * Holds a gift description format string with sender, receiver, gift name and count.
 */
package com.biz.gift.gifteffect.bean.im

data class GiftDescMessage(val format: String, val sender: String, val receiver: String, val name: String, val num: Int)
