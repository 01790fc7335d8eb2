/*
 * Plain class carrying a reassignable disable flag, compared by identity.
 */
package com.biz.roomlogic.module.event

class RoomMenuViewEvent(var disable: Boolean) {
}
