/*
 * Holds a single user id; the setter returns this so an instance can be built and filled in one
 * chained expression.
 */
package com.biz.accountapi.event;

public class DeleteFriendEvent {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public DeleteFriendEvent setUserId(String userId) {
        this.userId = userId;
        return this;
    }

}
