/*
 * Four animation resource ids, all 0 by default, given in this order to setCustomAnimations.
 */
package com.biz.widget.fragment;

public class AnimResId {
    public int mEnter = 0;
    public int mExit = 0;
    public int mPopEnter = 0;
    public int mPopExit = 0;
}
