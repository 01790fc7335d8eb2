/*
 * Holds an optional GiftEffect and ChatMessage that start null and can only be set through the two
 * chainable methods below.
 */
package com.biz.roomlogic.module.event

import com.biz.chatapi.bean.ChatMessage
import com.biz.gift.gifteffect.bean.GiftEffect

class ReceiveGiftEvent {
    var giftEffect: GiftEffect? = null
        private set
    var msg: ChatMessage? = null
        private set

    /**
     * Returning this lets calls chain, as in ReceiveGiftEvent().gift(effect).msg(message); passing
     * null clears the field.
     */
    fun gift(effect: GiftEffect?): ReceiveGiftEvent {
        giftEffect = effect
        return this
    }

    fun msg(msg: ChatMessage?): ReceiveGiftEvent {
        this.msg = msg
        return this
    }
}
