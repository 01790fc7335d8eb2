package com.biz.olweb.prefetch;

/**
 * Package-private worker: start it, post Runnables to it, then release it.
 */
interface IThread {
    /**
     * start
     */
    void start();

    /**
     * release
     */
    void release();

    /**
     * safely release
     */
    void releaseSafely();

    /**
     * post a task
     */
    void post(Runnable r);
}
