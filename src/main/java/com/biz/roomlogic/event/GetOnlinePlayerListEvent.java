/*
 * Carries a list of RoomUserEntity items with refresh and haveNext flags; the list starts null and
 * both flags start false.
 */
package com.biz.roomlogic.event;

import com.biz.roomlogic.entity.RoomUserEntity;

import java.util.List;

public class GetOnlinePlayerListEvent
{
    /**
     * These fields are public and also have getters and setters, so code can change them either
     * way.
     */
    public List<RoomUserEntity> userData;

    public boolean refresh;

    public boolean haveNext;

    public List<RoomUserEntity> getUserData()
    {
        return userData;
    }

    public void setUserData(List<RoomUserEntity> userData)
    {
        this.userData = userData;
    }

    public boolean isRefresh()
    {
        return refresh;
    }

    public void setRefresh(boolean refresh)
    {
        this.refresh = refresh;
    }

    public boolean isHaveNext()
    {
        return haveNext;
    }

    public void setHaveNext(boolean haveNext)
    {
        this.haveNext = haveNext;
    }
}
