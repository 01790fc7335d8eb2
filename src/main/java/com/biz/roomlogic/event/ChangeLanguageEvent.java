/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.biz.roomlogic.event;

public class ChangeLanguageEvent
{
    public ChangeLanguageEvent()
    {
    }
}
