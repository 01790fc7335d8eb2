/*
 * Holds one gift-rank response: a type string, the list of other ranked users, the current user's
 * own entry and the room's update timestamp, with every field exposed through a plain getter and
 * setter.
 */
package com.biz.roomlogic.rank.presenter;

import java.io.Serializable;
import java.util.List;

public class RoomRankData implements Serializable {
    private String type;
    /**
     * RoomRankPresenter removes up to the first three entries from this same list and passes them
     * separately, so after onSuccess it holds only the remaining users.
     */
    private List<RoomRankOtherData> userList;
    private RoomRankMyData curUser;
    //当前房间更新时间戳
    private String updateTimestamp;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public List<RoomRankOtherData> getUserList() {
        return userList;
    }

    public void setUserList(List<RoomRankOtherData> userList) {
        this.userList = userList;
    }

    public RoomRankMyData getCurUser() {
        return curUser;
    }

    public void setCurUser(RoomRankMyData curUser) {
        this.curUser = curUser;
    }

    public String getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(String updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
