package com.biz.roomlogic.module.event

/**
 * 停止麦位音浪动画
 */
class StopSeatVoiceAnimEvent(val seatId: Int) {
}
