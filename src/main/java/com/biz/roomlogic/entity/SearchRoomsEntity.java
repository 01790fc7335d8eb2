/*
 * Wraps one page of room search results: the list of SearchRoomEntity items plus three flags,
 * hasMore, refresh and netError, each false until a setter changes it.
 */
package com.biz.roomlogic.entity;

import java.util.List;

public class SearchRoomsEntity
{
    /**
     * Starts null; setData stores the given list reference itself, so later changes to that list
     * show through getData.
     */
    private List<SearchRoomEntity> data;
    private boolean hasMore = false;
    private boolean refresh = false;
    private boolean netError = false;

    public List<SearchRoomEntity> getData()
    {
        return data;
    }

    public void setData(List<SearchRoomEntity> data)
    {
        this.data = data;
    }

    public boolean isHasMore()
    {
        return hasMore;
    }

    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
    }

    public boolean isRefresh()
    {
        return refresh;
    }

    public void setRefresh(boolean refresh)
    {
        this.refresh = refresh;
    }

    public boolean isNetError()
    {
        return netError;
    }

    public void setNetError(boolean netError)
    {
        this.netError = netError;
    }
}
