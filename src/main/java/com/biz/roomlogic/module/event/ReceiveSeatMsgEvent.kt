/*
 * Pairs an Int eventId with a non-null ChatMessage in a plain class compared by identity.
 */
package com.biz.roomlogic.module.event

import com.biz.chatapi.bean.ChatMessage

class ReceiveSeatMsgEvent(val eventId: Int, val msg: ChatMessage)
