/*
 * Keyframe animation that sends each interpolated value to the target's setScale, with optional
 * per-keyframe interpolators.
 */
package com.biz.gift.giftlib.anim.base;

import android.view.animation.Interpolator;

public class HoneyScaleAnimation extends HoneyAnimationExt {

	public HoneyScaleAnimation(HoneyChangeValue data, Interpolator interpolator) {
		super(data, interpolator);
	}

	@Override
	protected void valueChanged(float f) {
		data.setScale(f);
	}

}
