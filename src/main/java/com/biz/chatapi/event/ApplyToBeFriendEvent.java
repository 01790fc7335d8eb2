/*
 * Holds one uid, set with setData, which returns this; the uid is null until that call.
 */
package com.biz.chatapi.event;

public class ApplyToBeFriendEvent {

    private String uid;

    public String getUid() {
        return uid;
    }

    public ApplyToBeFriendEvent setData(String uid){
        this.uid =uid;
        return this;
    }

}
