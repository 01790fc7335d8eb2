/*
 * Generic callback: execute receives a single value of type T to act on.
 */
package com.biz.yuanyue.listener;

public interface OnCommonListener<T> {
    void execute(T t);
}
