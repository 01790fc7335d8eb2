/*
 * Wraps one SearchResultEntity, null until setEntity; the setter returns this, so building and
 * filling fit one expression.
 */
package com.biz.roomlogic.event;

import com.biz.roomlogic.entity.SearchResultEntity;

public class RefreshSearchEvent
{
    private SearchResultEntity entity;

    public SearchResultEntity getEntity()
    {
        return entity;
    }

    public RefreshSearchEvent setEntity(SearchResultEntity entity)
    {
        this.entity = entity;
        return this;
    }
}
