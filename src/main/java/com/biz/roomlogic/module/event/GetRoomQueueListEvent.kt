/*
 * Data class carrying one refresh flag, so instances compare by that Boolean.
 */
package com.biz.roomlogic.module.event

data class GetRoomQueueListEvent(val refresh: Boolean)
