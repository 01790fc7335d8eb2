/*
 * Callback that hands its implementer an integer share target type.
 */
package com.biz.roomlogic.share

interface RoomShareCallback {
    fun shareTo(type: Int)
}
