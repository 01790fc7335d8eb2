/*
 * Represents one other user's entry in the gift-rank list, pairing a diamond value kept as a
 * string with the UserBean for that user.
 */
package com.biz.roomlogic.rank.presenter;

import com.biz.roomlogic.entity.UserBean;

import java.io.Serializable;

public class RoomRankOtherData implements Serializable{
    private String diamond;
    private UserBean userCommonInfo;

    public UserBean getUserCommonInfo() {
        return userCommonInfo;
    }

    public void setUserCommonInfo(UserBean userCommonInfo) {
        this.userCommonInfo = userCommonInfo;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

}
