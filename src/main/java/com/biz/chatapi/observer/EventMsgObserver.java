/*
 * Receives an int event code along with its ChatMessage and returns a boolean to the code that
 * dispatched it.
 */
package com.biz.chatapi.observer;

import com.biz.chatapi.bean.ChatMessage;

/**
 * 数据分发 验证登录，进入聊天室，Person2Person消息,自定义事件
 */
public interface EventMsgObserver {
    boolean onReceive(int event, ChatMessage msg);
}
