/*
 * Groups animations so that one progress fraction drives them all, applied to each in the order
 * added.
 */
package com.biz.gift.giftlib.anim.base;

import java.util.ArrayList;
import java.util.List;

public class HoneyAnimationSet {

	private List<HoneyAnimation> mList = new ArrayList<HoneyAnimation>();

	public void addAnimation(HoneyAnimation animation) {
		mList.add(animation);
	}
	
	public void setProgress(float  value) {
		for (HoneyAnimation animation : mList) {
			animation.setValue(value);
		}
	}

	
}
