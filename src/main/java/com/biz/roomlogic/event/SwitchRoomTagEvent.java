/*
 * Carries one room tag string, null until setRoomTag, which returns this so it chains with
 * construction.
 */
package com.biz.roomlogic.event;

public class SwitchRoomTagEvent
{
    private String roomTag;

    public String getRoomTag()
    {
        return roomTag;
    }

    public SwitchRoomTagEvent setRoomTag(String roomTag)
    {
        this.roomTag = roomTag;
        return this;
    }
}
