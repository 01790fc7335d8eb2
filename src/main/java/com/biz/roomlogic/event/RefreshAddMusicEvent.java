/*
 * Carries a MusicEntity list, null until setList, which keeps the same list reference and returns
 * this so it chains with construction.
 */
package com.biz.roomlogic.event;

import com.biz.roomlogic.entity.MusicEntity;

import java.util.List;

/**
 * 刷新播放列表
 */

public class RefreshAddMusicEvent
{
    private List<MusicEntity> list;

    public List<MusicEntity> getList()
    {
        return list;
    }

    public RefreshAddMusicEvent setList(List<MusicEntity> list)
    {
        this.list = list;
        return this;
    }
}
