/*
 * Has no fields or logic; only its type sets it apart from other events.
 */
package com.biz.roomlogic.event;

/**
 * 音乐断开连接
 */

public class CloseMusicEvent
{
    public CloseMusicEvent()
    {
    }
}
