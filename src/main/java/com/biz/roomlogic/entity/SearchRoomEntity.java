/*
 * Holds one room found by a search as plain string fields, filled and read through getter and
 * setter pairs with no checks, so any field stays null until its setter is called.
 */
package com.biz.roomlogic.entity;

public class SearchRoomEntity
{
    /**
     * Every field, counts included, is text, so callers parse values themselves and must allow for
     * null.
     */
    private String roomId;
    private String roomName;
    private String coverImageUrl;
    private String roomNotice;
    //房间主人国籍
    private String roomOwnerCountry;
    //房间人数
    private String roomUserNum;

    public String getRoomId()
    {
        return roomId;
    }

    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }

    public String getRoomName()
    {
        return roomName;
    }

    public void setRoomName(String roomName)
    {
        this.roomName = roomName;
    }

    public String getCoverImageUrl()
    {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl)
    {
        this.coverImageUrl = coverImageUrl;
    }

    public String getRoomNotice()
    {
        return roomNotice;
    }

    public void setRoomNotice(String roomNotice)
    {
        this.roomNotice = roomNotice;
    }

    public String getRoomOwnerCountry()
    {
        return roomOwnerCountry;
    }

    public void setRoomOwnerCountry(String roomOwnerCountry)
    {
        this.roomOwnerCountry = roomOwnerCountry;
    }

    /**
     * The member count is kept as a string, so any arithmetic needs parsing first, and null or
     * non-numeric text has to be handled by the caller.
     */
    public String getRoomUserNum()
    {
        return roomUserNum;
    }

    public void setRoomUserNum(String roomUserNum)
    {
        this.roomUserNum = roomUserNum;
    }
}
