/*
 * Data class carrying a nullable ReceiveFloatingBean, so instances compare by that bean.
 */
package com.biz.roomlogic.module.event

import com.biz.roomlogic.entity.bean.ReceiveFloatingBean

data class ShowFloatGiftEvent(val bean: ReceiveFloatingBean?)
