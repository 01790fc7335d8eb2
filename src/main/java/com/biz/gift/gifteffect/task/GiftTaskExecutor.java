/*
 * Runs tasks on a shared cached pool of daemon threads and posts each outcome to the UI thread. A
 * map from tag to live tasks, guarded by its own lock, lets cancleAllTasksByTag interrupt a whole
 * group. finished prunes entries on delivery, and a task cancelled by then calls neither callback.
 */
package com.biz.gift.gifteffect.task;

import com.biz.utils.module_thread.task.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs gift tasks off the main thread and delivers each result or error on the main thread.
 * Tasks are grouped by a tag so an owner can cancel all of its own; a cancelled task delivers
 * nothing.
 */
public class GiftTaskExecutor {

    /**
     * Threads are created on demand without limit and, being daemons, do not keep the process
     * alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "gift-task");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<Object, List<Task<?, ?, ?>>> TASKS = new HashMap<>();

    public static void executeUserTask(Object tag, Task<?, ?, ?> task) {
        synchronized (TASKS) {
            List<Task<?, ?, ?>> tasks = TASKS.get(tag);
            if (tasks == null) {
                tasks = new ArrayList<>();
                TASKS.put(tag, tasks);
            }
            tasks.add(task);
        }
        task.tag = tag;
        // The future is stored only after submit returns, so an interrupt in that window sets the
        // flag but has no future to cancel.
        task.future = EXECUTOR.submit(task::run);
    }

    public static void cancleAllTasksByTag(Object tag) {
        List<Task<?, ?, ?>> tasks;
        synchronized (TASKS) {
            // Removing the whole list first means later finished calls for these tasks find
            // nothing to prune.
            tasks = TASKS.remove(tag);
        }
        if (tasks != null) {
            for (Task<?, ?, ?> task : tasks) {
                task.interrupt();
            }
        }
    }

    private static void finished(Task<?, ?, ?> task) {
        synchronized (TASKS) {
            List<Task<?, ?, ?>> tasks = TASKS.get(task.tag);
            // An emptied list is dropped so the map does not keep tags with no tasks.
            if (tasks != null && tasks.remove(task) && tasks.isEmpty()) {
                TASKS.remove(task.tag);
            }
        }
    }

    public abstract static class Task<Params, Progress, Result> implements IInterruptable {

        /**
         * Volatile because interrupt writes it from the caller's thread while the UI thread reads
         * it.
         */
        private volatile boolean cancelled;
        private Object tag;
        private Future<?> future;

        @SuppressWarnings("unchecked")
        protected abstract Result executeTask(Params... params) throws Exception;

        protected void onTaskSuccess(Result result) {
        }

        protected void onTaskError(Exception e) {
        }

        @Override
        public void interrupt() {
            cancelled = true;
            if (future != null) {
                future.cancel(true);
            }
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @SuppressWarnings("unchecked")
        private void run() {
            Result result = null;
            Exception error = null;
            try {
                // Called with no arguments, so params is always an empty array.
                result = executeTask();
            } catch (Exception e) {
                error = e;
            }
            final Result done = result;
            final Exception failed = error;
            ThreadPool.runOnUiThread(() -> {
                finished(this);
                // Checked on the UI thread at delivery time, so cancelling after the work ends but
                // before this runs still suppresses the callbacks.
                if (cancelled) {
                    return;
                }
                if (failed != null) {
                    onTaskError(failed);
                } else {
                    onTaskSuccess(done);
                }
            });
        }
    }
}
