package com.biz.chatapi.observer

import com.biz.chatapi.bean.ChatMessage

/**
 * 上下麦
 */
interface EventRoomObserver : MsgObserver {

    /**
     * 不拦截返回true,拦截返回false
     */
    fun onReceive(event: Int, data: ChatMessage): Boolean
}
