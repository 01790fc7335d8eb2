/*
 * Data class with one Int, so two instances are equal when num matches.
 */
package com.biz.roomlogic.module.event

data class ApplySeatChangeEvent(val num: Int)
