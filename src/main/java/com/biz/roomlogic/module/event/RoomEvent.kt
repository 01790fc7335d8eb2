package com.biz.roomlogic.module.event

/**
 * 用于相应房间Socket消息
 */
class RoomEvent<T>(val event: T) {
}
