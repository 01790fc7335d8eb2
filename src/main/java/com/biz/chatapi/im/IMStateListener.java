/*
 * A listener for connection changes, which receives a state, a code and a message text.
 */
package com.biz.chatapi.im;

public interface IMStateListener {
    void onStateChange(int state, int code, String msg);
}
