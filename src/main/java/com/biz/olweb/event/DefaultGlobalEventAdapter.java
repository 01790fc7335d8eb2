/*
 * Bridges GlobalEventSubscriber onto GlobalEventManager. Subscribers are wrapped in
 * SubscriberAdapter and registered under the tag "mk". Outgoing events carry that same tag as
 * their source. Incoming events are passed on as a name and result string.
 */
package com.biz.olweb.event;

import org.json.JSONObject;

public class DefaultGlobalEventAdapter implements GlobalEventAdapter
{

	@Override
	public void register(GlobalEventSubscriber subscriber)
	{
		GlobalEventManager.getInstance().register(new SubscriberAdapter(subscriber), "mk");
	}

	@Override
	public void unregister(GlobalEventSubscriber subscriber)
	{
		GlobalEventManager.getInstance().unregister(new SubscriberAdapter(subscriber), "mk");
	}

	@Override
	public void sendEvent(String event, String dst, JSONObject params)
	{
		GlobalEventManager.Event eventToSend = new GlobalEventManager.Event(event)
			.src("mk")
			.dst(dst == null ? new String[0] : dst.split("\\|"));
		if (params != null)
		{
			eventToSend.msg(params.toString());
		}
		GlobalEventManager.getInstance().sendEvent(eventToSend);

	}

	@Override
	public void sendEvent(String event)
	{
		GlobalEventManager.getInstance().sendEvent(new GlobalEventManager.Event(event));
	}

	@Override
	public String getDstString(String... dstString)
	{
		StringBuilder dstBuilder = new StringBuilder();
		int i = 0;
		// Joins with '|' and no trailing separator, matching the split in sendEvent: ("a","b")
		// gives "a|b", and no arguments give an empty string.
		for (String d : dstString)
		{
			if (i != 0)
			{
				dstBuilder.append('|');
			}
			dstBuilder.append(d);
			i++;
		}
		return dstBuilder.toString();
	}

	private final static class SubscriberAdapter implements GlobalEventManager.Subscriber
	{

		private GlobalEventSubscriber subscriber;

		SubscriberAdapter(GlobalEventSubscriber subscriber)
		{
			this.subscriber = subscriber;
		}

		@Override
		public void onGlobalEventReceived(GlobalEventManager.Event event)
		{
			subscriber.onReceiveEvent(event.getName(), event.getResult());
		}

		/**
		 * Equality and hash delegate to the wrapped subscriber, so the separate wrappers that
		 * register and unregister build for one subscriber compare equal.
		 */
		@Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}
			if (o == null || getClass() != o.getClass())
			{
				return false;
			}

			SubscriberAdapter that = (SubscriberAdapter) o;

			return subscriber != null ? subscriber.equals(that.subscriber) : that.subscriber == null;
		}

		@Override
		public int hashCode()
		{
			return subscriber != null ? subscriber.hashCode() : 0;
		}
	}
}
