/*
 * Supplies RoomInfoHelper instances as a function object; each invoke builds a new one.
 */
package com.biz.roomlogic.module.helper

internal object RoomInfoHelperFactory : () -> RoomInfoHelper {

    override fun invoke(): RoomInfoHelper {
        return RoomInfoHelper()
    }

}
