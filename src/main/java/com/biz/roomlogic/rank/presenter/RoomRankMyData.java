/*
 * Describes the current user's own place in the gift rank: a diamond value as a string, the uid, a
 * numeric ranking and a badge list; RoomRankData holds one instance as curUser.
 */
package com.biz.roomlogic.rank.presenter;

import com.biz.accountapi.bean.BadgeData;

import java.io.Serializable;
import java.util.List;

public class RoomRankMyData implements Serializable {
    private String diamond;
    private String uid;
    /**
     * Being a primitive int, it reads 0 when never set, so 0 cannot be told apart from an absent
     * ranking here.
     */
    private int ranking;
    private List<BadgeData> badgeListV2;

    public void setBadgeListV2(List<BadgeData> badgeList) {
        this.badgeListV2 = badgeList;
    }

    public List<BadgeData> getBadgeListV2() {
        return badgeListV2;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getRanking() {
        return ranking;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
