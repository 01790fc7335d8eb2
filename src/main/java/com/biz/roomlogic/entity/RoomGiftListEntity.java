/*
 * Holds only a room diamond total. The boxed Long stays null until it is set.
 */
package com.biz.roomlogic.entity;

public class RoomGiftListEntity {

    private Long roomDiamond;

    public Long getRoomDiamond() {
        return roomDiamond;
    }

    public void setRoomDiamond(Long roomDiamond) {
        this.roomDiamond = roomDiamond;
    }
}
