/*
 * Holds a single uid filled by the chainable setData; before that call, getUid returns null.
 */
package com.biz.chatapi.event;

public class AcceptToChatFriendEvent {

    private String uid;

    public String getUid() {
        return uid;
    }

    public AcceptToChatFriendEvent setData(String uid) {
        this.uid = uid;
        return this;
    }
}
