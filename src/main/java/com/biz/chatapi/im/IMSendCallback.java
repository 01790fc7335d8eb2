/*
 * A callback that reports the outcome of a send as an int status plus message text.
 */
package com.biz.chatapi.im;

public interface IMSendCallback {
    void onSend(int status, String message);
}
