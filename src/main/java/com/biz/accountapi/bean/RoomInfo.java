package com.biz.accountapi.bean;

import java.io.Serializable;

/** The room a user is in (UserBean.roomInfo). */
public class RoomInfo implements Serializable {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
