/*
 * Plain class carrying one non-null RoomUserEntity, compared by identity.
 */
package com.biz.roomlogic.module.event

import com.biz.roomlogic.entity.RoomUserEntity

class UserEnterRoomEvent(val entity: RoomUserEntity)
