/*
 * Carries one name string; setName returns this, so creating and filling chain together.
 */
package com.biz.roomlogic.event;

public class ChangeNameEvent
{
    private String name;

    public String getName()
    {
        return name;
    }

    public ChangeNameEvent setName(String name)
    {
        this.name = name;
        return this;
    }
}
