/*
 * Has the same shape as the room search page but holds SearchUserEntity items; the list starts
 * null and all three flags start false.
 */
package com.biz.roomlogic.entity;

import java.util.List;

public class SearchUsersEntity
{
    private List<SearchUserEntity> data;
    private boolean hasMore = false;
    private boolean refresh = false;
    /**
     * Has no initializer, but a boolean field defaults to false, so it starts like the two flags
     * above.
     */
    private boolean netError;

    public List<SearchUserEntity> getData()
    {
        return data;
    }

    public void setData(List<SearchUserEntity> data)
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
