/*
 * Adds an optional interpolator per keyframe. getInterpolator returns the one stored for a
 * segment's start key, or otherwise the animation-wide interpolator from the constructor.
 */
package com.biz.gift.giftlib.anim.base;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.LinkedHashMap;

abstract public class HoneyAnimationExt extends HoneyAnimation {

	public HoneyAnimationExt(HoneyChangeValue data,
			Interpolator interpolator) {
		super(data, interpolator);
	}

	public HoneyAnimationExt(HoneyChangeValue data) {
		this(data, new LinearInterpolator());
	}
	
	public HoneyAnimationExt() {
		this(null, new LinearInterpolator());
	}

	private LinkedHashMap<Integer, Interpolator> mapInterpolator = new LinkedHashMap<Integer, Interpolator>();

	/**
	 * The value always goes into the base map, while the interpolator is stored only when
	 * non-null, so a null leaves that segment on the default.
	 */
	public void addKeyFrame(int k, float v,Interpolator interpolator) {
		addKeyFrame(k, v);
		if (interpolator != null) {
			mapInterpolator.put(k, interpolator);
		}
	}

	@Override
	protected Interpolator getInterpolator(int key) {
		if (mapInterpolator.containsKey(key)) {
			return mapInterpolator.get(key);
		} else {
			return super.getInterpolator(key);
		}
	}

	

}
