/*
 * Carries one uid, set through setData, which returns the event for chaining; getUid returns null
 * until setData is called.
 */
package com.biz.chatapi.event;

/**
 * <pre>
 *     desc   : 接受好友申请
 * </pre>
 */
public class AcceptFriendEvent {

    private String uid;

    public String getUid() {
        return uid;
    }

    public AcceptFriendEvent setData(String uid){
        this.uid =uid;
        return this;
    }

}
