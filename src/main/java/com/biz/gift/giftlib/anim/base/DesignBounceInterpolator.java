/*
 * Converts design-tool start, tension and friction values into OvershootBounceInterpolator
 * arguments using fixed scale factors and a fixed fourth argument.
 */
package com.biz.gift.giftlib.anim.base;

/**
 * 将设计参数换算为OvershootBounceInterpolator的参数
 */
public class DesignBounceInterpolator extends OvershootBounceInterpolator {

	public DesignBounceInterpolator(float start, float tension, float friction) {
		super(start * 0.02962f, tension / 20, friction / 20, 0.16666f);
	}

	public DesignBounceInterpolator() {
		super();

	}

}
