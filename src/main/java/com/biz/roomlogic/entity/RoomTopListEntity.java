/*
 * Carries a room id, a list of users and a send time, with plain accessors. The list is stored and
 * returned as the same object, not a copy.
 */
package com.biz.roomlogic.entity;

import java.util.List;

public class RoomTopListEntity {

    private String roomId;

    private List<RoomUserEntity> userInfoBeanList;

    /**
     * This is a primitive long, so an unset time reads as 0.
     */
    private long sendTime;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public List<RoomUserEntity> getUserInfoBeanList() {
        return userInfoBeanList;
    }

    public void setUserInfoBeanList(List<RoomUserEntity> userInfoBeanList) {
        this.userInfoBeanList = userInfoBeanList;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
