/*
 * No fields; an instance means only what its type means.
 */
package com.biz.roomlogic.event;

/**
 * 显示添加音乐弹窗
 */

public class ShowAddMusicEvent
{
    public ShowAddMusicEvent()
    {
    }
}
