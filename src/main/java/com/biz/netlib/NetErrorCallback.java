/*
 * One-method callback receiving a Throwable together with a boolean flag.
 */
package com.biz.netlib;

public interface NetErrorCallback {
    void netError(Throwable throwable, boolean err);
}
