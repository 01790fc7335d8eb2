/*
 * Keyframe animation that sends each interpolated value to the target's setY, with optional
 * per-keyframe interpolators, for vertical movement.
 */
package com.biz.gift.giftlib.anim.base;

import android.view.animation.Interpolator;

public class HoneyTranslateYAnimation extends HoneyAnimationExt {

	public HoneyTranslateYAnimation(HoneyChangeValue data,
			Interpolator interpolator) {
		super(data, interpolator);
	}

	@Override
	protected void valueChanged(float f) {
		data.setY(f);
	}

}
