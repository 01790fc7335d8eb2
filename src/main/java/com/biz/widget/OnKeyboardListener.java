/*
 * Receives keyboard visibility changes and the height difference computed by the layout.
 */
package com.biz.widget;

public interface OnKeyboardListener {
    void onChange(boolean visible, int height);
}
