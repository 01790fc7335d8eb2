/*
 * Passes cancellation and the parallel-run limit straight to the OkDownload dispatcher given at
 * construction, adding no state of its own.
 */
package com.biz.okdownload.core.dispatcher;

/**
 * Runs and cancels tasks, through OkDownload's dispatcher.
 */
public class DownloadDispatcher {
    private final com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher dispatcher;

    public DownloadDispatcher(com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Static, so the limit is set on the library's dispatcher class as a whole rather than on the
     * instance this wrapper holds.
     */
    public static void setMaxParallelRunningCount(int maxParallelRunningCount) {
        com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher.setMaxParallelRunningCount(maxParallelRunningCount);
    }

    public void cancelAll() {
        dispatcher.cancelAll();
    }

    public boolean cancel(int id) {
        return dispatcher.cancel(id);
    }
}
