/*
 * Carries a user id and a BannedData value, either of which stays null unless set. Both setters
 * return this, so an instance can be filled in one chained expression.
 */
package com.biz.accountapi.event;

import com.biz.accountapi.bean.BannedData;

public class LogoutEvent {
    private String userId;

    private BannedData banned;

    public String getUserId() {
        return userId;
    }

    public LogoutEvent setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public BannedData getBanned() {
        return banned;
    }

    public LogoutEvent setBanned(BannedData banned) {
        this.banned = banned;
        return this;
    }
}
