/*
 * Carries no data, so any instance can stand for any other.
 */
package com.biz.roomlogic.event;

/**
 * 音乐暂停
 */

public class StopMusicEvent
{
    public StopMusicEvent()
    {
    }
}
