package com.biz.roomlogic.module.event

/**
 * 播放麦位音浪动画；uid 是正在说话的用户
 */
class PlaySeatVoiceAnimEvent(val uid: String)
