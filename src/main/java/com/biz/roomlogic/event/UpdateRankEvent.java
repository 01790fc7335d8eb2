/*
 * Carries a total consume count as a string, not a number, so receivers parse it before any
 * arithmetic; the setter returns this.
 */
package com.biz.roomlogic.event;

public class UpdateRankEvent
{
    private String totalConsumeCount;

    public UpdateRankEvent setTotalConsumeCount(String totalConsumeCount)
    {
        this.totalConsumeCount = totalConsumeCount;
        return this;
    }

    public String getTotalConsumeCount()
    {
        return totalConsumeCount;
    }
}
