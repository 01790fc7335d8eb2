package com.biz.roomlogic.module.event

/**
 * announcement hide or show rank on the room
 */
class ShowRankEvent {
}
