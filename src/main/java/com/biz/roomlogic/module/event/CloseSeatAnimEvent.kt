package com.biz.roomlogic.module.event

/**
 * 关闭麦位上的游戏动画；uid 是离开麦位或房间的用户
 */
class CloseSeatAnimEvent(val uid: String?)
