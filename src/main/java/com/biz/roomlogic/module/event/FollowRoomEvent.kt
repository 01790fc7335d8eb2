/*
 * Data class carrying one follow flag, so instances compare by that Boolean.
 */
package com.biz.roomlogic.module.event

data class FollowRoomEvent(val follow: Boolean)
