/*
 * Runs background work on one static pool of processor-count-plus-one threads, all given the same
 * name. Its unbounded queue holds tasks while every thread is busy. Because core threads may time
 * out, a thread that sits idle for 60 milliseconds ends, and a new one is made when needed.
 */
package com.biz.gift.giftlib.executor;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 自定义线程池
 */

public class EffectThreadUtils {
    private static ThreadPoolExecutor mExecutor;
    static {

        int i = Runtime.getRuntime().availableProcessors();
        mExecutor = new ThreadPoolExecutor(i + 1, i + 1, 60, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                return new Thread(r,"effect_proxy_thread");
            }
        });

        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static void newThread( Runnable r) {
        mExecutor.execute(r);
    }

    public static void execute(Runnable r) {
        mExecutor.execute(r);
    }

    public static Future submit(Runnable r) {
        return mExecutor.submit(r);
    }
}
