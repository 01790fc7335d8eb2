package com.biz.roomlogic.module.event

/**
 * 排行榜有更新
 */
class TopListChangeEvent {
}
