package com.biz.roomlogic.module.event

/**
 * Live房间Socket，防止房间socket断开
 */
class KeepRoomEvent {
}
