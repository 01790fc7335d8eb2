/*
 * Pairs a button index, 0 by default, with a timestamp kept as a string, null until set; both
 * setters return this, so an event can be built and filled in one chained expression.
 */
package com.biz.roomlogic.event;

public class UpdateTimeStampEvent
{
    private int btnIndex;

    private String updateTimestamp;

    public int getBtnIndex()
    {
        return btnIndex;
    }

    public UpdateTimeStampEvent setBtnIndex(int btnIndex)
    {
        this.btnIndex = btnIndex;
        return this;
    }

    public UpdateTimeStampEvent setUpdateTimestamp(String updateTimestamp)
    {
        this.updateTimestamp = updateTimestamp;
        return this;
    }


    public String getUpdateTimestamp()
    {
        return updateTimestamp;
    }
}
