package com.biz.chatapi.observer

/**
 * 聊天接口数据接口观察者
 * Headers 消息ID 标记为于聊天接口相关游标
 */
interface DialogObserver {

    /**
     * id 消息ID标记
     * arg 数据
     */
    fun received(id: Int, vararg arg: Any)
}
