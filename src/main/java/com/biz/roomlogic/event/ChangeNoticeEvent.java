/*
 * Carries one notice string, null until setNotice, which returns this so it chains with
 * construction.
 */
package com.biz.roomlogic.event;

public class ChangeNoticeEvent
{
    private String notice;

    public String getNotice()
    {
        return notice;
    }

    public ChangeNoticeEvent setNotice(String notice)
    {
        this.notice = notice;
        return this;
    }
}
