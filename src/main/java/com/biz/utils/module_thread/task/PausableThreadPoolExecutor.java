/*
 * Adds a pause gate to ThreadPoolExecutor. beforeExecute, which runs on the worker thread just
 * before each task, blocks on a condition while the paused flag is set. The flag is read and
 * written only under mLock, and resume wakes every blocked worker. Tasks keep queuing while the
 * pool is paused.
 */
package com.biz.utils.module_thread.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 可暂停的线程池：pause() 后新开始的任务在执行前等待，直到 resume()；已在运行的任务不受影响。
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

    private boolean mPaused;
    private final ReentrantLock mLock = new ReentrantLock();
    private final Condition mUnpaused = mLock.newCondition();

    public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                      RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        mLock.lock();
        try {
            // A loop, not an if, because await can return spuriously, or after another pause() has
            // set the flag again.
            while (mPaused) {
                mUnpaused.await();
            }
        } catch (InterruptedException e) {
            // Interruption ends the wait: the interrupt flag is restored for the worker, and the
            // task then runs even though the pool is still paused.
            t.interrupt();
        } finally {
            mLock.unlock();
        }
    }

    public void pause() {
        mLock.lock();
        try {
            mPaused = true;
        } finally {
            mLock.unlock();
        }
    }

    public void resume() {
        mLock.lock();
        try {
            mPaused = false;
            mUnpaused.signalAll();
        } finally {
            mLock.unlock();
        }
    }

    public boolean isPaused() {
        mLock.lock();
        try {
            return mPaused;
        } finally {
            mLock.unlock();
        }
    }
}
