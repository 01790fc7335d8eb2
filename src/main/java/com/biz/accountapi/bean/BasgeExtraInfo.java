/*
 * Holds extra badge details, a recharge timestamp, a shortDiamondCount and a list of gift entries,
 * as a Serializable bean.
 */
package com.biz.accountapi.bean;

import java.io.Serializable;
import java.util.List;

public class BasgeExtraInfo implements Serializable {

    private long rechargeTimestamp;

    private int shortDiamondCount;

    /**
     * Serializing this object writes the list too, so every element must itself be Serializable; a
     * null list is stored as null.
     */
    private List<BadgeGiftData> giftInfoList;


    public long getRechargeTimestamp() {
        return rechargeTimestamp;
    }

    public void setRechargeTimestamp(long rechargeTimestamp) {
        this.rechargeTimestamp = rechargeTimestamp;
    }

    public int getShortDiamondCount() {
        return shortDiamondCount;
    }

    public void setShortDiamondCount(int shortDiamondCount) {
        this.shortDiamondCount = shortDiamondCount;
    }

    public List<BadgeGiftData> getGiftInfoList() {
        return giftInfoList;
    }

    public void setGiftInfoList(List<BadgeGiftData> giftInfoList) {
        this.giftInfoList = giftInfoList;
    }
}
