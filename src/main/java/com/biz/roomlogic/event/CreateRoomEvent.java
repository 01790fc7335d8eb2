/*
 * Empty class with an explicit no-argument constructor; the type itself is the message.
 */
package com.biz.roomlogic.event;

public class CreateRoomEvent
{
    public CreateRoomEvent()
    {
    }
}
