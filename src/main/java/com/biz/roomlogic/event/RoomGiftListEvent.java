/*
 * Carries a map of named parameters, set as a whole through a chaining setter.
 */
package com.biz.roomlogic.event;

import java.util.HashMap;

public class RoomGiftListEvent
{
    private HashMap<String, Object> params;

    public HashMap<String, Object> getParams()
    {
        // When params is null, each call returns a new empty map, so entries put into it are lost;
        // call setParams first to keep them.
        return params == null ? new HashMap<>() : params;
    }

    public RoomGiftListEvent setParams(HashMap<String, Object> params)
    {
        this.params = params;
        return this;
    }
}
