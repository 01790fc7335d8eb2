package com.biz.media.bean

/**
 * One speaker in a volume indication: the user's uid in the channel and the volume heard (0-255).
 */
class UserVolumeBean {
    var uid: Int = 0
    var volume: Int = 0
}
