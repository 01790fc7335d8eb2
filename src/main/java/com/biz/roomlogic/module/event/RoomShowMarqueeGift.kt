/*
 * Holds an optional GiftMarqueeEntity that starts null, is set through chainable setEntity and is
 * read back through entity.
 */
package com.biz.roomlogic.module.event

import com.biz.roomlogic.entity.GiftMarqueeEntity

class RoomShowMarqueeGift {
    private var entityData: GiftMarqueeEntity? = null

    fun setEntity(data: GiftMarqueeEntity?): RoomShowMarqueeGift {
        entityData = data
        return this
    }

    /**
     * Read-only view of the stored entity, which stays null until setEntity is called.
     */
    val entity: GiftMarqueeEntity?
        get() = entityData
}
