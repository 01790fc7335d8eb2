/*
 * Contract for running keyed tasks and for stopping or releasing the scheduler.
 */
package com.biz.olweb.prefetch;

public interface IScheduler {
    /**
     * 触发
     */
    void schedule(String key, Runnable r);

    /**
     * 停止
     */
    void stop();

    /**
     * 安全的停止
     */
    void stopSafely();

    /**
     * 释放
     */
    void release();
}
