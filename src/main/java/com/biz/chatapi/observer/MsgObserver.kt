package com.biz.chatapi.observer

/**
 * 聊天接口数据接口观察者(暴露给组件级调用)
 * Headers 消息ID 标记为于聊天接口相关游标
 */
interface MsgObserver {
}
