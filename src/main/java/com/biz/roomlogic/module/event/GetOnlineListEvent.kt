/*
 * Data class carrying one refresh flag, so instances compare by that Boolean.
 */
package com.biz.roomlogic.module.event

data class GetOnlineListEvent(val refresh: Boolean)
