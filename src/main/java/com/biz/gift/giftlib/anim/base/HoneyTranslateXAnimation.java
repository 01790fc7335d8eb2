/*
 * Keyframe animation that sends each interpolated value to the target's setX, with optional
 * per-keyframe interpolators, for horizontal movement.
 */
package com.biz.gift.giftlib.anim.base;

import android.view.animation.Interpolator;

public class HoneyTranslateXAnimation extends HoneyAnimationExt {

	public HoneyTranslateXAnimation(HoneyChangeValue data,
			Interpolator interpolator) {
		super(data, interpolator);
	}

	@Override
	protected void valueChanged(float f) {
		data.setX(f);
	}

}
