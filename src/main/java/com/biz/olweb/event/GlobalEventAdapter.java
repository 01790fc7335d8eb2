/*
 * Contract for registering subscribers and sending global events; getDstString builds the dst
 * value that sendEvent expects.
 */
package com.biz.olweb.event;

import org.json.JSONObject;

public interface GlobalEventAdapter {

	/**注册一个全局事件
	 * @see GlobalEventSubscriber#onReceiveEvent
	 */
	void register(GlobalEventSubscriber subscriber);

	void unregister(GlobalEventSubscriber subscriber);

	void sendEvent(String event, String dst, JSONObject params);

	void sendEvent(String event);

	String getDstString(String ... target);

}
