package com.biz.accountapi.event;

import java.util.Map;

/**
 * A page request from another screen: eventId ("open", "closePage") and its arguments ("page",
 * e.g. "mini_profile" with "uid", or "room_rank").
 */
public class FlutterEvent {
    private final String eventId;
    private final Map<String, Object> map;

    public FlutterEvent(String eventId, Map<String, Object> map) {
        this.eventId = eventId;
        this.map = map;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
