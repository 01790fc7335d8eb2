/*
 * Empty event class with a no-argument constructor and no state.
 */
package com.biz.roomlogic.event;

public class RoomShowPerDialogEvent
{
    public RoomShowPerDialogEvent()
    {}
}
