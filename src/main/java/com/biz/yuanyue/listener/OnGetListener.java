/*
 * Supplier-style callback that returns a value of type T on demand.
 */
package com.biz.yuanyue.listener;

public interface OnGetListener<T> {
    T get();
}
