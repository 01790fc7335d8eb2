/*
 * Carries a MusicEntity list and a position; both setters return this, so both can be set in one
 * chained expression.
 */
package com.biz.roomlogic.event;

import com.biz.roomlogic.entity.MusicEntity;

import java.util.List;

/**
 * 刷新播放列表
 */

public class RefreshMusicEvent
{
    private List<MusicEntity> list;

    /**
     * Starts at -1, not 0, so an event built without setPosition differs from one that points at
     * the first item.
     */
    private int position = -1;


    public List<MusicEntity> getList()
    {
        return list;
    }

    public RefreshMusicEvent setList(List<MusicEntity> list)
    {
        this.list = list;
        return this;
    }

    public int getPosition()
    {
        return position;
    }

    public RefreshMusicEvent setPosition(int position)
    {
        this.position = position;
        return this;
    }
}
