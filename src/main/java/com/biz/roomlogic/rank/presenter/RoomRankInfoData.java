/*
 * Carries the update timestamps of the daily, weekly and monthly gift ranks as strings, unparsed;
 * the presenter passes a whole instance to View.getUpdateTimeStamp without reading any field.
 */
package com.biz.roomlogic.rank.presenter;

import java.io.Serializable;

public class RoomRankInfoData implements Serializable{
    /**日榜更新时间*/
    private String dailyUpdateTimeStamp;
    /**周榜更新时间*/
    private String weeklyUpdateTimeStamp;
    /**月榜更新时间*/
    private String monthlyUpdateTimeStamp;

    /**
     * Each getter returns null until its setter is called; nothing here parses or checks the
     * format.
     */
    public String getDailyUpdateTimeStamp() {
        return dailyUpdateTimeStamp;
    }

    public void setDailyUpdateTimeStamp(String dailyUpdateTimeStamp) {
        this.dailyUpdateTimeStamp = dailyUpdateTimeStamp;
    }

    public String getWeeklyUpdateTimeStamp() {
        return weeklyUpdateTimeStamp;
    }

    public void setWeeklyUpdateTimeStamp(String weeklyUpdateTimeStamp) {
        this.weeklyUpdateTimeStamp = weeklyUpdateTimeStamp;
    }

    public String getMonthlyUpdateTimeStamp() {
        return monthlyUpdateTimeStamp;
    }

    public void setMonthlyUpdateTimeStamp(String monthlyUpdateTimeStamp) {
        this.monthlyUpdateTimeStamp = monthlyUpdateTimeStamp;
    }
}
