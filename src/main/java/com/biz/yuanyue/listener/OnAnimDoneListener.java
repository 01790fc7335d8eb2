/*
 * Callback invoked once an animation has finished.
 */
package com.biz.yuanyue.listener;

public interface OnAnimDoneListener {
    void onAnimDone();
}
