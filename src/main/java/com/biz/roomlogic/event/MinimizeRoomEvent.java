/*
 * Empty marker class; an instance holds no state at all.
 */
package com.biz.roomlogic.event;

public class MinimizeRoomEvent
{
    public MinimizeRoomEvent()
    { }
}
