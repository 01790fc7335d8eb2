/*
 * Keyframe animation that sends each interpolated value to the target's setAlpha, with optional
 * per-keyframe interpolators.
 */
package com.biz.gift.giftlib.anim.base;

import android.view.animation.Interpolator;

public class HoneyAlphaAnimation extends HoneyAnimationExt {

	public HoneyAlphaAnimation(HoneyChangeValue data, Interpolator interpolator) {
		super(data, interpolator);
	}

	@Override
	protected void valueChanged(float f) {
		data.setAlpha(f);
	}

}
