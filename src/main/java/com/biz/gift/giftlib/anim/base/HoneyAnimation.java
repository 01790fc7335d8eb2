/*
 * Holds keyframes keyed by time and, given a progress fraction, finds the pair surrounding
 * duration times progress and interpolates between them. The result goes to the subclass's
 * valueChanged. Keys are scanned in insertion order, so they must be added in ascending time. Each
 * segment's easing comes from getInterpolator for its start key.
 */
package com.biz.gift.giftlib.anim.base;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

abstract public class HoneyAnimation {

	protected HoneyChangeValue data;

	private int duration;

	private Interpolator interpolator;

	protected LinkedHashMap<Integer, Float> map = new LinkedHashMap<Integer, Float>();

	public void setData(HoneyChangeValue data) {
		this.data = data;
	}

	public HoneyAnimation(HoneyChangeValue data, Interpolator interpolator) {
		this.data = data;
		this.interpolator = interpolator;
	}

	public HoneyAnimation(HoneyChangeValue data) {
		this(data, new LinearInterpolator());
	}

	public HoneyAnimation() {
		this(null, new LinearInterpolator());
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void addKeyFrame(int k, float v) {
		map.put(k, v);
	}

	/**
	 * Example: keys 0→0 and 500→1, duration 1000, progress 0.25 give time 250 and p = 0.5, so a
	 * linear easing yields 0.5. At progress 0.6 every key lies at or before 600, so the last
	 * value, 1, is held. A time before the first key yields 0. Nothing happens while data is null.
	 */
	public void setValue(float progress) {
		if (data != null) {
			int term = 1;
			int index0 = -1, index1 = -1;
			float value0 = -1, value1 = -1, value;
			ArrayList<Integer> arr = new ArrayList<Integer>(map.keySet());
			for (int i = 0; i < map.size(); i++) {
				if (arr.get(i) <= duration * progress) {
					index0 = arr.get(i);
					value0 = map.get(index0);
				}
				if (arr.get(i) > duration * progress) {
					index1 = arr.get(i);
					value1 = map.get(index1);
					break;
				}
				term++;
			}
			if (term - 1 < map.size()) {
				if (index0 >= 0 && index1 >= 0) {
					float p = (float) (progress * duration - index0)
							/ (float) (index1 - index0);
					Interpolator interpolator = getInterpolator(index0);
					if (interpolator != null) {
						p = interpolator.getInterpolation(p);
					}
					value = (p * (value1 - value0)) + value0;
				} else if (index0 < 0 && index1 >= 0) {
					value = 0;
				} else if (index0 >= 0 && index1 < 0) {
					value = 0;
				} else {
					value = 0;
				}
			} else {
				// 结束：保持最后一个关键帧的值
				value = index0 >= 0 ? value0 : 0;
			}
			valueChanged(value);
		}
	}

	protected Interpolator getInterpolator(int i) {
		return interpolator;
	}

	abstract protected void valueChanged(float value);

}
