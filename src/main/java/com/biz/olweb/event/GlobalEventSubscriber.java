/*
 * Callback that receives a global event as its name and result string.
 */
package com.biz.olweb.event;

public interface GlobalEventSubscriber
{

	void onReceiveEvent(String event, String result);
}
