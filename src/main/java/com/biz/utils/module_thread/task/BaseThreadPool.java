/*
 * Runs AbsJob instances on a pausable ThreadPoolExecutor and maps each job to the Future of its
 * submission. put() records the start time, binds the job to this pool and submits its Runnable.
 * remove() drops the map entry, cancels the Future with interruption and unbinds the job, while
 * purge() and shutdown() cancel every tracked job at once. The map is guarded by synchronizing on
 * itself, because jobs are put from callers and removed from pool threads.
 */
package com.biz.utils.module_thread.task;

import com.biz.utils.module_log.LogUtils;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基础线程池
 */
public class BaseThreadPool {
    private static final String TAG = "BaseThreadPool";

    private PausableThreadPoolExecutor mPool;
    /**
     * Weak keys let a job that nothing else references drop out of the tracking map.
     */
    private WeakHashMap<AbsJob, Future<?>> mThreads;
    
    private ArrayBlockingQueue<Runnable> mBlockQueue;
    
    public BaseThreadPool (int coreSize, int maxSize, long timeout, final int priority) {
        mThreads = new WeakHashMap<AbsJob, Future<?>>();
        // Holds at most 64 waiting tasks; once it is full and maxSize threads are busy, new
        // submissions go to the rejection handler below.
        mBlockQueue = new ArrayBlockingQueue<Runnable>(64);
        mPool = new PausableThreadPoolExecutor(coreSize, maxSize, timeout, TimeUnit.SECONDS, mBlockQueue, new ThreadFactory() {
            
            @Override
            public Thread newThread(Runnable r) {
                // Every worker starts with this name; AbsJob's runnable renames it to the job name
                // while it runs.
                Thread t = new Thread(r, "Job_ThreadPool");
                t.setPriority(priority);
                t.setUncaughtExceptionHandler(new UncaughtExceptionHandler() {
                    
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        LogUtils.e(e);
                    }
                });
                
                return t;
            }
        }, new RejectedExecutionHandler() {
            
            // Rejected tasks are dropped without an exception, so put() returns normally even when
            // the queue is full.
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // 队列已满时丢弃被拒绝的任务
                executor.remove(r);
            }
        });
    }
    
    void put(AbsJob task) {
        
        if (task == null)
            return;
            
        // Start timestamp: remove() subtracts it from the current time for its log, so a job put
        // at 1000 and removed at 1250 logs 250ms.
        task.setProcessTime(System.currentTimeMillis());
        LogUtils.d(getTagName(), "Put " + task.getName() + " into thread pool! + size: " + getThreadCacheSize());
        
        // Binding, submitting and recording share one lock, so a job that finishes very quickly
        // blocks in remove() until its Future is recorded.
        synchronized (mThreads) {
            task.setThreadPool(this);
            Future<?> f = mPool.submit(task.getRunnable());
            mThreads.put(task, f);
        }
    }
    
    void remove(AbsJob task) {
        if (task == null)
            return;
        
        LogUtils.d(getTagName(), task.getName() + " finished, bye! size: " + getThreadCacheSize() + 
                "  process time: " + (System.currentTimeMillis() - task.getProcessTime()) + "ms");
        Future<?> f;
        synchronized (mThreads) {
            f = mThreads.remove(task);
        }
        if (f != null) {
            // Interrupts the worker if the job is still running; a job removing itself from its
            // own runnable has already returned from run().
            f.cancel(true);
        }
        mPool.remove(task.getRunnable());
        // Unbinding stops later cancel() or finalize() on the job from reaching this pool again.
        task.setThreadPool(null);
    }
    
    void purge() {
        mPool.purge();
        // Drops every task still waiting to start, in addition to the canceled ones purge()
        // removed.
        mBlockQueue.clear();
        synchronized (mThreads) {
            if (!mThreads.isEmpty()) {
                Iterator<AbsJob> ite = mThreads.keySet().iterator();
                while (ite.hasNext()) {
                    AbsJob task = ite.next();
                    Future<?> f = mThreads.get(task);
                    LogUtils.d(getTagName(), "Purge thread pool, " + task.getName() + " removed!");
                    if (f != null) {
                        f.cancel(true);
                    }
                }
                mThreads.clear();
            }
        }
    }
    
    public void shutdown() {
        // Purging first interrupts running jobs and empties the queue; shutdown() alone would let
        // queued and running tasks complete.
        purge();
        mPool.shutdown();
    }
    
    public Executor getThreadPool() {
        return mPool;
    }
    
    /**
     * Counts jobs that were put but not yet removed, whether queued or running.
     */
    public int getThreadCacheSize() {
        synchronized (mThreads) {
            return mThreads.size();
        }
    }

    public void pause() {
        mPool.pause();
    }
    
    public void resume() {
        mPool.resume();
    }
    
    public boolean isPaused() {
        return mPool.isPaused();
    }
    
    public String getTagName() {
        return TAG;
    }
}
