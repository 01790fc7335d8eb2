/*
 * Carries a uid and a boxed Integer status, so status stays null until it is set. Both setters
 * return this, so an instance can be built and filled in one chained expression.
 */
package com.biz.accountapi.event;

public class FriendApplyEvent {

    private String uid;
    private Integer status;

    public FriendApplyEvent setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public Integer getStatus() {
        return status;
    }

    public FriendApplyEvent setStatus(Integer status) {
        this.status = status;
        return this;
    }
}
