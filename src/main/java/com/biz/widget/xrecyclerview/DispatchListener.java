package com.biz.widget.xrecyclerview;

/**
 * A child of XRecyclerView that keeps horizontal drags for itself: when dispatch() is true and
 * vertical intercepting is on, the list does not take a horizontal drag that starts on it.
 */
public interface DispatchListener {
    boolean dispatch();
}
