/*
 * Generic pair of a first and a last frame value, set once by the constructor.
 */
package com.biz.gift.giftlib.anim.base;

public class Keyframe<T> {
	T firstFrame;
	T lastFrame;
	
	public Keyframe(T firstFrame, T lastFrame) {
		this.firstFrame = firstFrame;
		this.lastFrame = lastFrame;
	}
}
