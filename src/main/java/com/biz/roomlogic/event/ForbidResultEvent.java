/*
 * Reports an outcome as two flags, result and netError, both false until set, so an unfilled
 * instance reads as result false with no network error.
 */
package com.biz.roomlogic.event;

public class ForbidResultEvent
{
    /**
     * Package-private, so classes in this package can also write these flags directly and bypass
     * the setters.
     */
    boolean result = false;
    boolean netError = false;

    public boolean isResult()
    {
        return result;
    }

    public void setResult(boolean result)
    {
        this.result = result;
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
