package com.biz.roomlogic.room

import com.biz.widget.mvvm.BaseViewModel

/**
 * View model for VoiceRoomFragment, with no behaviour of its own.
 */
class VoiceRoomViewModel : BaseViewModel()
