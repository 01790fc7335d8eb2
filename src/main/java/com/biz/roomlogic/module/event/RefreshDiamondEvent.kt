/*
 * Plain class carrying one Long diamond value, fixed at construction.
 */
package com.biz.roomlogic.module.event

class RefreshDiamondEvent(val diamond: Long) {
}
