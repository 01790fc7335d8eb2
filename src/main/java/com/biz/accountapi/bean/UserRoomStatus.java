/*
 * Holds two room identifiers for a user, ownRoomId and roomId, each read and written only through
 * plain accessors.
 */
package com.biz.accountapi.bean;

public class UserRoomStatus {
    private String ownRoomId;
    private String roomId;

    public String getOwnRoomId() {
        return ownRoomId;
    }

    public void setOwnRoomId(String ownRoomId) {
        this.ownRoomId = ownRoomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
