/*
 * Holds one page of friends as a list of UserBean, set and read as a whole.
 */
package com.biz.accountapi.bean;

import java.util.List;

/** A page of friends (FriendListEvent.list). */
public class FriendUserList {
    private List<UserBean> list;

    public List<UserBean> getList() {
        return list;
    }

    public void setList(List<UserBean> list) {
        this.list = list;
    }
}
