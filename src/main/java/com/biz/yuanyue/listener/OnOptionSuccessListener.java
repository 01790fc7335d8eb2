/*
 * Callback signalling an operation succeeded, passing any number of untyped results.
 */
package com.biz.yuanyue.listener;

public interface OnOptionSuccessListener {
    void onOptionSuccess(Object... args);
}
