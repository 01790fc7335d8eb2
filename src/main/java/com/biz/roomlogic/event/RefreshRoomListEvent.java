/*
 * Field-free event; built with no arguments, it carries only its type.
 */
package com.biz.roomlogic.event;

public class RefreshRoomListEvent
{
    public RefreshRoomListEvent()
    { }
}
