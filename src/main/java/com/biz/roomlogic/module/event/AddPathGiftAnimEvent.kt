/*
 * Wraps a nullable, reassignable GiftInfoBean in one object that can be handed around as an event.
 */
package com.biz.roomlogic.module.event

import com.biz.gift.gifteffect.bean.im.GiftInfoBean

class AddPathGiftAnimEvent(var giftInfo: GiftInfoBean?)
