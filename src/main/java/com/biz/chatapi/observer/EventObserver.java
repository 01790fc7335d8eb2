/*
 * Receives an int event code along with a JSON payload and returns a boolean to the dispatcher.
 */
package com.biz.chatapi.observer;

import org.json.JSONObject;

/**
 * 数据分发 自定义事件
 */
public interface EventObserver {
    boolean onReceive(int event, JSONObject message);
}
