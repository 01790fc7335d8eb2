/*
 * Holds nothing; the type alone is what an instance conveys.
 */
package com.biz.roomlogic.event;

/**
 * 房间展示邀请
 */

public class RoomShowInvitationEvent
{
    public RoomShowInvitationEvent()
    { }
}
