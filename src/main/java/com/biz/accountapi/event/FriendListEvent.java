/*
 * Pairs a FriendUserList with a skip string. Both fields are public and also have getters, and the
 * setters return this so an instance can be built and filled in one chained expression.
 */
package com.biz.accountapi.event;

import com.biz.accountapi.bean.FriendUserList;

public class FriendListEvent {
    public FriendUserList list;
    public String skip;

    public FriendUserList getList() {
        return list;
    }

    public FriendListEvent setList(FriendUserList list) {
        this.list = list;
        return this;
    }

    public String getSkip() {
        return skip;
    }

    public FriendListEvent setSkip(String skip) {
        this.skip = skip;
        return this;
    }
}
