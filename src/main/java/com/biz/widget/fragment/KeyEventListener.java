/*
 * A listener reports whether it handled a key code; FragmentController asks only its newest.
 */
package com.biz.widget.fragment;

public interface KeyEventListener {
    boolean isHandleKeyEvent(int keycode);
}
