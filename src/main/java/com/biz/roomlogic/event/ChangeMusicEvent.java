/*
 * Field-free; its type alone is the information an instance carries.
 */
package com.biz.roomlogic.event;

/**
 * 修改音乐列表
 */

public class ChangeMusicEvent
{
    public ChangeMusicEvent()
    {
    }
}
