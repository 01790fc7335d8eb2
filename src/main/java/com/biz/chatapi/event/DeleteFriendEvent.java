/*
 * Carries a single uid set through the chainable setData, which is null until set.
 */
package com.biz.chatapi.event;

public class DeleteFriendEvent {

    private String uid;

    public String getUid() {
        return uid;
    }

    public DeleteFriendEvent setData(String uid) {
        this.uid = uid;
        return this;
    }
}
