/*
 * Wraps a download library task, turning its callbacks into the fork's listener types and
 * recording the last response code and headers. When a run ends in error, the caller is told
 * through downloadFail and switchCDN may rebuild the inner task on the next host's URL; the same
 * run mode then starts again, and taskEnd waits for the last attempt. Since the task field is
 * swapped, getId, getFile, getInfo and getProtocol follow the current host while getUrl keeps the
 * URL first asked for.
 */
package com.biz.okdownload;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.biz.okdownload.core.breakpoint.BreakpointInfo;
import com.biz.okdownload.core.cause.EndCause;
import com.biz.okdownload.core.listener.DownloadListener4WithSpeed;
import com.biz.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.biz.okdownload.core.util.CDNUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * One download, run by OkDownload's (com.liulishuo) task. The fork adds the CDN switch (a failed
 * download from a host of CDNUtils' list is tried again from the next host, while CDNUtils allows
 * retries) and, for the CDN report, the response's headers, status code and protocol.
 */
public class DownloadTask {

    private final Builder builder;
    private final String url;
    /**
     * Replaced by switchCDN at each host change; volatile so a thread other than the one running
     * the callbacks sees the current task.
     */
    volatile com.liulishuo.okdownload.DownloadTask task;
    /**
     * headers and requestCode are written from the connect callbacks and read by callers, possibly
     * on another thread; they stay null and 0 until a connection ends.
     */
    private volatile Map<String, List<String>> headers;
    private volatile int requestCode;

    private DownloadTask(Builder builder, String url) {
        this.builder = builder;
        this.url = url;
        this.task = builder.build(url);
    }

    public int getId() {
        return task.getId();
    }

    /** The URL asked for, also while a CDN switch downloads from another host. */
    public String getUrl() {
        return url;
    }

    public BreakpointInfo getInfo() {
        com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info = task.getInfo();
        // Null when the library returns no info; otherwise a new wrapper on each call.
        return info == null ? null : new BreakpointInfo(info);
    }

    public File getFile() {
        return task.getFile();
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getProtocol() {
        // Looked up by the current task's URL, so after a switch it is the new host's protocol, or
        // null if no response was recorded for that URL.
        return DownloadOkHttp3Connection.protocolOf(task.getUrl());
    }

    public void enqueue(DownloadListener4WithSpeed listener) {
        task.enqueue(on(listener, false));
    }

    public void execute(DownloadListener4WithSpeed listener) {
        task.execute(on(listener, true));
    }

    /**
     * After a failed run: points this task at the next CDN host and returns true, or returns false
     * when there is none to try.
     */
    private boolean switchCDN(Exception realCause) {
        String host = Uri.parse(task.getUrl()).getHost();
        List<String> hosts = CDNUtils.getDnsList();
        int at = hosts.indexOf(host);
        // No switch when switching is off for this task, CDNUtils disallows retries, the host is
        // not in the list, or it is the last one. E.g. with hosts [a, b, c]: host b gives at 1 and
        // next c; host c gives at 2, and 3 >= 3 stops.
        if (!builder.switchCDN || !CDNUtils.isRetry() || at < 0 || at + 1 >= hosts.size()) {
            return false;
        }
        // Reported only when another host follows, with the failing host, and an empty string when
        // there is no cause.
        DownloadKit.report(realCause == null ? "" : realCause.toString(), host);
        String next = task.getUrl().replaceFirst("://" + host, "://" + hosts.get(at + 1));
        // The new task gets the same Builder settings as the first one.
        task = builder.build(next);
        return true;
    }

    /** OkDownload's listener for one run, handing each callback on to listener with the fork's types. */
    private com.liulishuo.okdownload.DownloadListener on(final DownloadListener4WithSpeed listener, final boolean sync) {
        final DownloadTask task = this;
        return new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {
            // Set at this run's taskStart; the elapsed time handed to downloadFail is measured
            // from it on the uptime clock.
            long started;

            @Override
            public void taskStart(com.liulishuo.okdownload.DownloadTask t) {
                started = SystemClock.uptimeMillis();
                listener.taskStart(task);
            }

            // Per-connection start, per-block progress and block end are not passed on.
            @Override
            public void connectStart(com.liulishuo.okdownload.DownloadTask t, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void connectTrialEnd(com.liulishuo.okdownload.DownloadTask t, int responseCode, Map<String, List<String>> responseHeaderFields) {
                record(responseCode, responseHeaderFields);
            }

            @Override
            public void connectEnd(com.liulishuo.okdownload.DownloadTask t, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
                record(responseCode, responseHeaderFields);
            }

            // connectTrialEnd and each block's connectEnd overwrite the same fields, so the values
            // from the last of them remain.
            private void record(int responseCode, Map<String, List<String>> responseHeaderFields) {
                task.requestCode = responseCode;
                task.headers = responseHeaderFields;
            }

            @Override
            public void infoReady(com.liulishuo.okdownload.DownloadTask t, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info,
                                  boolean fromBreakpoint, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                listener.infoReady(task, new BreakpointInfo(info), fromBreakpoint,
                        new Listener4SpeedAssistExtend.Listener4SpeedModel(model));
            }

            @Override
            public void progressBlock(com.liulishuo.okdownload.DownloadTask t, int blockIndex, long currentBlockOffset,
                                      com.liulishuo.okdownload.SpeedCalculator blockSpeed) {
            }

            @Override
            public void progress(com.liulishuo.okdownload.DownloadTask t, long currentOffset, com.liulishuo.okdownload.SpeedCalculator taskSpeed) {
                listener.progress(task, currentOffset, new SpeedCalculator(taskSpeed));
            }

            @Override
            public void blockEnd(com.liulishuo.okdownload.DownloadTask t, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo info,
                                 com.liulishuo.okdownload.SpeedCalculator blockSpeed) {
            }

            @Override
            public void taskEnd(com.liulishuo.okdownload.DownloadTask t, com.liulishuo.okdownload.core.cause.EndCause cause,
                                Exception realCause, com.liulishuo.okdownload.SpeedCalculator taskSpeed) {
                EndCause end = EndCause.of(cause);
                if (end == EndCause.ERROR && realCause != null) {
                    // Called for every errored run with a cause, including those followed by a
                    // switch, so a caller may see several downloadFail calls before one taskEnd.
                    listener.downloadFail(task, realCause, SystemClock.uptimeMillis() - started);
                    if (task.switchCDN(realCause)) {
                        // The retry keeps the failed run's mode: a synchronous run calls execute
                        // again from inside this callback, an enqueued one is queued again.
                        if (sync) {
                            task.execute(listener);
                        } else {
                            task.enqueue(listener);
                        }
                        // taskEnd is held back for this attempt; the retry's listener reports it.
                        return;
                    }
                }
                // Reached for every non-error end, an error without a cause, and an error with no
                // host left to try.
                listener.taskEnd(task, end, realCause, new SpeedCalculator(taskSpeed));
            }
        };
    }

    public static class Builder {
        private final String url;
        private final String parentPath;
        private final String filename;
        /**
         * Boxed and left null unless set, so build passes only the options chosen here and the
         * library keeps its own defaults for the rest.
         */
        private Integer minIntervalMillisCallbackProcess;
        private Boolean autoCallbackToUIThread;
        private Boolean passIfAlreadyCompleted;
        private Integer connectionCount;
        boolean switchCDN = true;

        public Builder(String url, String parentPath, String filename) {
            this.url = url;
            this.parentPath = parentPath;
            this.filename = filename;
        }

        public Builder setMinIntervalMillisCallbackProcess(int millis) {
            minIntervalMillisCallbackProcess = millis;
            return this;
        }

        public Builder setAutoCallbackToUIThread(boolean autoCallbackToUIThread) {
            this.autoCallbackToUIThread = autoCallbackToUIThread;
            return this;
        }

        public Builder setPassIfAlreadyCompleted(boolean passIfAlreadyCompleted) {
            this.passIfAlreadyCompleted = passIfAlreadyCompleted;
            return this;
        }

        public Builder setConnectionCount(int connectionCount) {
            this.connectionCount = connectionCount;
            return this;
        }

        /** Whether a failed download is tried again from the next CDN host (on by default). */
        public Builder setSwitchCDN(boolean switchCDN) {
            this.switchCDN = switchCDN;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this, url);
        }

        /**
         * Builds a library task for from with this builder's settings; called at construction and
         * again at each host switch. An empty or null filename is passed on as null.
         */
        com.liulishuo.okdownload.DownloadTask build(String from) {
            com.liulishuo.okdownload.DownloadTask.Builder builder =
                    new com.liulishuo.okdownload.DownloadTask.Builder(from, parentPath, TextUtils.isEmpty(filename) ? null : filename);
            if (minIntervalMillisCallbackProcess != null) {
                builder.setMinIntervalMillisCallbackProcess(minIntervalMillisCallbackProcess);
            }
            if (autoCallbackToUIThread != null) {
                builder.setAutoCallbackToUIThread(autoCallbackToUIThread);
            }
            if (passIfAlreadyCompleted != null) {
                builder.setPassIfAlreadyCompleted(passIfAlreadyCompleted);
            }
            if (connectionCount != null) {
                builder.setConnectionCount(connectionCount);
            }
            return builder.build();
        }
    }
}
