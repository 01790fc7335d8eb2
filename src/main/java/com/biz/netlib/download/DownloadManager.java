/*
 * Wraps the OkDownload engine in a process-wide singleton that starts, tracks and cancels URL
 * downloads and relays engine events to DownloadListener callbacks. Each start method first checks
 * the URL and path; when it launches a task it records the URL's task id in concurrentHashMap,
 * which isDownloading and pauseDownload read and taskEnd removes. Two start methods share one
 * engine listener that looks up the caller's listener by URL in the listeners map, so a later
 * caller for the same URL replaces the earlier one; the other three capture their listener in a
 * per-task engine listener. Call init first to install the engine instance and the ReportCallback
 * that receives failure text and the CDN timing JSON built by getReportInfo.
 */
package com.biz.netlib.download;

import android.app.Application;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.biz.netlib.util.DownloadHelper;
import com.biz.okdownload.DownloadKit;
import com.biz.okdownload.DownloadTask;
import com.biz.okdownload.OkDownload;
import com.biz.okdownload.SpeedCalculator;
import com.biz.okdownload.core.Util;
import com.biz.okdownload.core.breakpoint.BreakpointInfo;
import com.biz.okdownload.core.cause.EndCause;
import com.biz.okdownload.core.dispatcher.DownloadDispatcher;
import com.biz.okdownload.core.listener.DownloadListener4WithSpeed;
import com.biz.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.biz.utils.module_log.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DownloadManager {

    /**
     * Event name passed to ReportCallback.report when a task started by startAsynDownload,
     * startSyncDownload or startOneStepDownload fails.
     */
    private static final String DOWNLOAD_FAIL = "download_fail";

    public static String ZIP_SUFFIX = ".zip";

    public static String PNG_SUFFIX = ".png";

    public static final String TAG = "DownloadManager";

    /**
     * Set only by init; each report site checks it for null, so reports are skipped when init was
     * not called.
     */
    private ReportCallback callback;

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization makes that thread-safe without locking.
     */
    private static class SingleHolder {
        private static DownloadManager instance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return DownloadManager.SingleHolder.instance;
    }

    /**
     * Runs once through the holder: routes the download library's log output to LogUtils and
     * installs a DownloadKit report callback whose body is empty.
     */
    private DownloadManager() {
        Util.setLogger(new Util.Logger() {
            @Override
            public void e(String tag, String msg, Exception e) {
                // The Exception argument is dropped; only tag and message reach LogUtils.
                LogUtils.e(tag, msg);

            }

            @Override
            public void w(String tag, String msg) {
                LogUtils.w(tag, msg);

            }

            @Override
            public void d(String tag, String msg) {
                LogUtils.d(tag, msg);

            }

            @Override
            public void i(String tag, String msg) {
                LogUtils.i(tag, msg);

            }
        });
        DownloadKit.setCallback(new DownloadKit.ReportCallback() {
            @Override
            public void report(String errorInfo, String ip) {

            }
        });
    }

    /**
     * Engine listener shared by every task from startNoCDNDownload and startDownloadGiftVideo; it
     * keeps no per-task state and looks up the caller's listener by task URL on each event, so a
     * listener replaced or removed mid-download takes effect at the next event.
     */
    private DownloadListener4WithSpeed listener4WithSpeed = new DownloadListener4WithSpeed() {
        @Override
        public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            DownloadListener downloadListener = listeners.get(task.getUrl());
            if (downloadListener != null) {
                long totalLength = info.getTotalLength();
                downloadListener.onDownloadStart(task.getUrl(), totalLength);

            }
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
            DownloadListener downloadListener = listeners.get(task.getUrl());
            if (downloadListener != null) {
                // With no breakpoint info the total becomes Long.MAX_VALUE, which drives the
                // percent to 0: 5,000 bytes gives 500,000 / Long.MAX_VALUE = 0.
                long totalLength = ((task.getInfo() == null) ? Long.MAX_VALUE : task.getInfo().getTotalLength());
                LogUtils.i(TAG,"progress ="+currentOffset);
                // Integer percent, e.g. 2,500 of 10,000 bytes gives 250,000 / 10,000 = 25.
                downloadListener.onDownloadProgress(task.getUrl(), (int) (currentOffset * 100 / totalLength), totalLength, currentOffset);
            }
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
            // Removing rather than reading the listener detaches it as the task ends, so a later
            // start for the same URL begins with no stale listener.
            DownloadListener downloadListener = listeners.remove(task.getUrl());
            // Success needs both a file and the COMPLETED cause; any other cause, such as a cancel
            // from pauseDownload, reports the URL-only onDownloadFail without the exception.
            if (task.getFile() != null
                    && cause == EndCause.COMPLETED) {
                long totalLength = ((task.getInfo() == null) ? Long.MAX_VALUE : task.getInfo().getTotalLength());
                if (downloadListener != null) {
                    downloadListener.onDownloadSuccess(task.getUrl(), task.getFile().getAbsolutePath(), totalLength);
                }
                concurrentHashMap.remove(task.getUrl());
            } else {
                if (downloadListener != null) {
                    downloadListener.onDownloadFail(task.getUrl());
                }
            }
            // Runs for both outcomes, so the URL stops counting as downloading after a failure or
            // cancel too.
            concurrentHashMap.remove(task.getUrl());
        }
    };

    /**
     * One listener per URL, used only by listener4WithSpeed; concurrent maps because engine
     * callbacks may read and remove entries while callers add them.
     */
    private ConcurrentHashMap<String, DownloadListener> listeners = new ConcurrentHashMap<>();
    /**
     * URL to engine task id for each task launched here; presence of a key is what isDownloading
     * treats as in flight.
     */
    private ConcurrentHashMap<String, Integer> concurrentHashMap = new ConcurrentHashMap<>();

    /**
     * Builds the process-wide OkDownload singleton with the connection factory from
     * DownloadConnection and stores the callback used by the failure and timing reports; start
     * methods rely on the engine set up here.
     */
    public void init(Application application,ReportCallback callback) {
        this.callback = callback;
        OkDownload.setSingletonInstance(new OkDownload.Builder(application).
                connectionFactory(DownloadConnection.createFactory()).
                build()
        );
        // Caps the number of tasks the dispatcher runs in parallel at 100.
        DownloadDispatcher.setMaxParallelRunningCount(100);
    }

    public boolean isDownloading(String uri) {
        // Empty or null URLs are never stored as keys, so they answer false without a map lookup.
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return concurrentHashMap.containsKey(uri);
    }

    public boolean isDownloadByTaskId(int taskId) {
        // ConcurrentHashMap.contains checks values, not keys, so this scans the stored task ids
        // for the boxed taskId.
        return concurrentHashMap.contains(taskId);
    }

    /**
     * Shares listener4WithSpeed and delivers callbacks on the UI thread; a second call for a URL
     * that already has a listener attaches the new listener instead of starting another task.
     */
    public void startNoCDNDownload(String uri, String localPath, String fineName, DownloadListener listener) {
        // An empty URL or path fails at once through the URL-only onDownloadFail; a URL rejected
        // by checkUrl returns with no callback at all.
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(localPath)) {
            if (listener != null) {
                listener.onDownloadFail(uri);
            }
            return;
        }
        if (!checkUrl(uri)) {
            return;
        }
        // Example: call A starts URL u with listener LA; call B for u with LB finds LA, replaces
        // it with LB, tells LB onDownloading and returns, so LA gets no further events and no
        // second task starts.
        if (listeners.get(uri) != null && listener != null) {
            listeners.put(uri, listener);
            listener.onDownloading(uri);
            return;
        }
        if (listener != null) {
            listeners.put(uri, listener);
        }
        // Reached with a null listener or when none was registered yet; if a task for the URL is
        // already tracked, the listener just registered rides along with it.
        if (concurrentHashMap.containsKey(uri)) {
            return;
        }
        // Progress callbacks come at most every 30 ms, and setPassIfAlreadyCompleted(false) makes
        // the engine fetch again even when a completed file exists.
        DownloadTask.Builder downBuilder = new DownloadTask.Builder(uri, localPath, fineName).setMinIntervalMillisCallbackProcess(30)
                .setAutoCallbackToUIThread(true).setSwitchCDN(false).setPassIfAlreadyCompleted(false);
        // On Android Q (API 29) and above the task uses a single connection instead of splitting
        // the file across several.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downBuilder.setConnectionCount(1);
        }
        DownloadTask task = downBuilder.build();
        // The id is stored before enqueueing so isDownloading is true as soon as this returns and
        // taskEnd, which removes it, cannot run before the put.
        concurrentHashMap.put(uri, task.getId());
        task.enqueue(listener4WithSpeed);
    }

    /**
     * Same flow as startNoCDNDownload; the only difference is setAutoCallbackToUIThread(false), so
     * DownloadListener methods are not posted to the UI thread.
     */
    public void startDownloadGiftVideo(String uri, String localPath, String fineName, DownloadListener listener) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(localPath)) {
            if (listener != null) {
                listener.onDownloadFail(uri);
            }
            return;
        }
        if (!checkUrl(uri)) {
            return;
        }
        if (listeners.get(uri) != null && listener != null) {
            listeners.put(uri, listener);
            listener.onDownloading(uri);
            return;
        }
        if (listener != null) {
            listeners.put(uri, listener);
        }
        if (concurrentHashMap.containsKey(uri)) {
            return;
        }
        DownloadTask.Builder downBuilder = new DownloadTask.Builder(uri, localPath, fineName).setMinIntervalMillisCallbackProcess(30)
                .setAutoCallbackToUIThread(false).setSwitchCDN(false).setPassIfAlreadyCompleted(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downBuilder.setConnectionCount(1);
        }
        DownloadTask task = downBuilder.build();
        concurrentHashMap.put(uri, task.getId());
        task.enqueue(listener4WithSpeed);
    }

    /**
     * Uses its own engine listener that captures the given listener directly; it neither consults
     * listeners nor checks concurrentHashMap, so a repeat call for the same URL builds and
     * enqueues another task and overwrites the stored id.
     */
    public void startAsynDownload(String uri, String localPath, String fineName, DownloadListener listener) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(localPath)) {
            if (listener != null) {
                listener.onDownloadFail(uri);
            }
            return;
        }
        if (!checkUrl(uri)) {
            return;
        }
        // No UI-thread setting is made here, so the callback thread follows the builder's default.
        DownloadTask.Builder downBuilder = new DownloadTask.Builder(uri, localPath, fineName).setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downBuilder.setConnectionCount(1);
        }
        DownloadTask task = downBuilder.build();
        concurrentHashMap.put(uri, task.getId());
        task.enqueue(new DownloadListener4WithSpeed() {
            // Set in infoReady and read by later progress and success callbacks; it is 0 until
            // infoReady arrives, which percent turns into 0.
            long totalSize;

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                LogUtils.i(TAG, "infoReady" + info.getTotalLength() + " offsize =" + info.getTotalOffset());
                totalSize = info.getTotalLength();
                long totalOffset = info.getTotalOffset();
                if (listener != null) {
                    // Reports the stored offset at once: a resumed task with 4,000 of 10,000 bytes
                    // already on disk starts at 40 rather than 0.
                    listener.onDownloadProgress(task.getUrl(), (int) percent(totalOffset, totalSize), totalSize, totalOffset);
                }
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                LogUtils.i(TAG, "progress ==currentOffset =" + currentOffset + ";taskSpeed =" + taskSpeed);
                if (listener != null) {
                    // No clamp here: an offset beyond totalSize yields a value above 100.
                    listener.onDownloadProgress(task.getUrl(), (int) percent(currentOffset, totalSize), totalSize, currentOffset);
                }
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                if (task.getFile() != null
                        && cause == EndCause.COMPLETED
                ) {
                    if (listener != null) {
                        listener.onDownloadSuccess(task.getUrl(), task.getFile().getAbsolutePath(), totalSize);
                    }
                    concurrentHashMap.remove(task.getUrl());
                } else {
                    if (listener != null) {
                        listener.onDownloadFail(task.getUrl());
                        // Both fail overloads fire, the URL one and then the exception one, whose
                        // realCause may be null.
                        listener.onDownloadFail(realCause);
                    }
                    LogUtils.e("DownloadHeaderInterceptor", realCause);
                    if (callback != null) {
                        // The second argument is the failure text: the exception message, or the
                        // EndCause name when no exception was given.
                        callback.report(DOWNLOAD_FAIL, realCause == null ? cause.toString() : realCause.getMessage());
                    }
                }
                // Also clears the entry after a failure, so the URL no longer reads as
                // downloading.
                concurrentHashMap.remove(task.getUrl());
            }
        });
    }

    /**
     * Enqueues a task whose private listener also times the download from taskStart and, when
     * DownloadHelper holds CDN connection info for the URL, sends a JSON timing report through
     * downloadSuc on failure and on success.
     */
    public void startSyncDownload(String uri, String localPath, String fineName, DownloadListener listener) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(localPath)) {
            if (listener != null) {
                listener.onDownloadFail(uri);
            }
            return;
        }
        if (!checkUrl(uri)) {
            return;
        }
        DownloadTask.Builder downBuilder = new DownloadTask.Builder(uri, localPath, fineName).setMinIntervalMillisCallbackProcess(30)
                .setAutoCallbackToUIThread(false).setPassIfAlreadyCompleted(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downBuilder.setConnectionCount(1);
        }
        DownloadTask task = downBuilder.build();
        concurrentHashMap.put(uri, task.getId());
        task.enqueue(new DownloadListener4WithSpeed() {
            long totalSize;
            // Uptime in milliseconds captured in taskStart; the success branch subtracts it to get
            // elapsed time.
            long time;

            @Override
            public void taskStart(@NonNull DownloadTask task) {
                super.taskStart(task);
                time = SystemClock.uptimeMillis();
            }

            @Override
            public void downloadFail(@NonNull DownloadTask task, @NonNull Exception realCause, long time) {
                LogUtils.i(TAG, "downloadFail");
                if (task == null || TextUtils.isEmpty(task.getUrl())) {
                    return;
                }

                // remove consumes the CDN info for the URL, so the same info is reported at most
                // once; with none stored, nothing is reported.
                DownloadConnection.CDNInfo info = DownloadHelper.getInstance().remove(task.getUrl());
                if (info == null) {
                    return;
                }
                String reportInfo = getReportInfo(info, task, realCause, time, false);
                LogUtils.i(TAG, "reportInfo =" + reportInfo);
                if (callback != null) {
                    callback.downloadSuc("cdn_end_download_fail", reportInfo, String.valueOf(time));
                }
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                LogUtils.i(TAG, "infoReady" + info.getTotalLength() + " offsize =" + info.getTotalOffset());
                totalSize = info.getTotalLength();
                long totalOffset = info.getTotalOffset();
                if (listener != null) {
                    listener.onDownloadProgress(task.getUrl(), (int) percent(totalOffset, totalSize), totalSize, totalOffset);
                }
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                LogUtils.i(TAG, "progress ==currentOffset =" + currentOffset + ";taskSpeed =" + taskSpeed);
                if (listener != null) {
                    long currentProgress = percent(currentOffset, totalSize);
                    // Clamped: 10,500 of 10,000 bytes computes 105 and is sent as 100.
                    listener.onDownloadProgress(task.getUrl(), currentProgress > 100 ? 100 : (int) currentProgress, totalSize, currentOffset);
                }
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                if (task.getFile() != null
                        && cause == EndCause.COMPLETED
                ) {
                    if (listener != null) {
                        listener.onDownloadSuccess(task.getUrl(), task.getFile().getAbsolutePath(), totalSize);
                    }
                    concurrentHashMap.remove(task.getUrl());
                    // The tracking entry is already removed above, so returning early when there
                    // is no CDN info leaves nothing behind.
                    DownloadConnection.CDNInfo info = DownloadHelper.getInstance().remove(task.getUrl());
                    if (info == null) {
                        return;
                    }
                    // Elapsed uptime since taskStart, e.g. a start at 120,000 ms and an end at
                    // 123,450 ms gives 3450.
                    long totalTime = SystemClock.uptimeMillis() - time;
                    String reportInfo = getReportInfo(info, task, realCause, totalTime, true);
                    LogUtils.i(TAG, "reportInfo =" + reportInfo + "\ncdninfo =" + info.toString());
                    if (callback != null) {
                        // downloadSuc receives the event name, the JSON from getReportInfo with
                        // suc set to true, and the elapsed milliseconds as text.
                        callback.downloadSuc("cdn_end_download_fail", reportInfo, String.valueOf(totalTime));
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFail(task.getUrl());
                        listener.onDownloadFail(realCause);
                    }
                   // Logs each stack frame of realCause; the catch absorbs the
                   // NullPointerException when realCause is null, so the report below still runs.
                   try{
                       for (StackTraceElement element: realCause.getStackTrace()) {
                           LogUtils.e("DownloadHeaderInterceptor", element.toString());
                       }
                   }catch (Exception e){

                    }
                    if (callback != null) {
                        // The failure text is suffixed with the URI captured from this method's
                        // argument.
                        callback.report(DOWNLOAD_FAIL, (realCause == null ? cause.toString() : realCause.getMessage()) + ";url =" + uri);
                    }
                }
                concurrentHashMap.remove(task.getUrl());
            }
        });
    }

    /**
     * Same listener logic as startSyncDownload, but the task is started with execute instead of
     * enqueue and uses one connection on every SDK level.
     */
    public void startOneStepDownload(String uri, String localPath, String fineName, DownloadListener listener) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(localPath)) {
            if (listener != null) {
                listener.onDownloadFail(uri);
            }
            return;
        }
        if (!checkUrl(uri)) {
            return;
        }
        DownloadTask.Builder downBuilder = new DownloadTask.Builder(uri, localPath, fineName).setMinIntervalMillisCallbackProcess(30)
                .setAutoCallbackToUIThread(false).setPassIfAlreadyCompleted(false);
        downBuilder.setConnectionCount(1);
        DownloadTask task = downBuilder.build();
        concurrentHashMap.put(uri, task.getId());
        task.execute(new DownloadListener4WithSpeed() {
            long totalSize;
            long time;

            @Override
            public void taskStart(@NonNull DownloadTask task) {
                super.taskStart(task);
                time = SystemClock.uptimeMillis();
            }

            @Override
            public void downloadFail(@NonNull DownloadTask task, @NonNull Exception realCause, long time) {
                LogUtils.i(TAG, "downloadFail");
                if (task == null || TextUtils.isEmpty(task.getUrl())) {
                    return;
                }

                DownloadConnection.CDNInfo info = DownloadHelper.getInstance().remove(task.getUrl());
                if (info == null) {
                    return;
                }
                String reportInfo = getReportInfo(info, task, realCause, time, false);
                LogUtils.i(TAG, "reportInfo =" + reportInfo);
                if (callback != null) {
                    callback.downloadSuc("cdn_end_download_fail", reportInfo, String.valueOf(time));
                }
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                LogUtils.i(TAG, "infoReady" + info.getTotalLength() + " offsize =" + info.getTotalOffset());
                totalSize = info.getTotalLength();
                long totalOffset = info.getTotalOffset();
                if (listener != null) {
                    listener.onDownloadProgress(task.getUrl(), (int) percent(totalOffset, totalSize), totalSize, totalOffset);
                }
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                LogUtils.i(TAG, "progress ==currentOffset =" + currentOffset + ";taskSpeed =" + taskSpeed);
                if (listener != null) {
                    long currentProgress = percent(currentOffset, totalSize);
                    listener.onDownloadProgress(task.getUrl(), currentProgress > 100 ? 100 : (int) currentProgress, totalSize, currentOffset);
                }
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                if (task.getFile() != null
                        && cause == EndCause.COMPLETED
                ) {
                    if (listener != null) {
                        listener.onDownloadSuccess(task.getUrl(), task.getFile().getAbsolutePath(), totalSize);
                    }
                    concurrentHashMap.remove(task.getUrl());
                    DownloadConnection.CDNInfo info = DownloadHelper.getInstance().remove(task.getUrl());
                    if (info == null) {
                        return;
                    }
                    long totalTime = SystemClock.uptimeMillis() - time;
                    String reportInfo = getReportInfo(info, task, realCause, totalTime, true);
                    LogUtils.i(TAG, "reportInfo =" + reportInfo + "\ncdninfo =" + info.toString());
                    if (callback != null) {
                        callback.downloadSuc("cdn_end_download_fail", reportInfo, String.valueOf(totalTime));
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFail(task.getUrl());
                        listener.onDownloadFail(realCause);
                    }
                   try{
                       for (StackTraceElement element: realCause.getStackTrace()) {
                           LogUtils.e("DownloadHeaderInterceptor", element.toString());
                       }
                   }catch (Exception e){

                    }
                    if (callback != null) {
                        callback.report(DOWNLOAD_FAIL, (realCause == null ? cause.toString() : realCause.getMessage()) + ";url =" + uri);
                    }
                }
                concurrentHashMap.remove(task.getUrl());
            }
        });
    }

    /**
     * Builds one flat JSON object for the CDN report: URL, response headers, CDN IP, status code,
     * each network phase that has both timestamps, total time, protocol, error text and the suc
     * flag, with durations stored as strings. Any exception while filling it returns an empty
     * string instead of partial JSON.
     */
    private String getReportInfo(DownloadConnection.CDNInfo info, DownloadTask task, Exception realCause, long totalTime, boolean suc) {
        JSONObject object = new JSONObject();
        try {
            object.put("app_name", "Voga");
            object.put("platform", "Android");
            object.put("url", task.getUrl());
            if (task.getHeaders() != null) {
                object.put("resp_header", task.getHeaders().toString());
            }
            object.put("server_ip", info.getCdnIp());
            object.put("status_code", task.getRequestCode());
            if (info.getCallStart() != null && info.getCallEnd() != null) {
                // A phase missing either timestamp is left out; e.g. a DNS start of 100 and an end
                // of 145 give dns_time "45".
                object.put("call_time", String.valueOf(info.getCallEnd() - info.getCallStart()));
            }
            if (info.getDnsStartTime() != null && info.getDnsEndTime() != null) {
                object.put("dns_time", String.valueOf(info.getDnsEndTime() - info.getDnsStartTime()));
            }
            if (info.getSslStartTime() != null && info.getSslEndTime() != null) {
                object.put("ssl_time", String.valueOf(info.getSslEndTime() - info.getSslStartTime()));
            }
            if (info.getConnectStart() != null && info.getConnectEnd() != null) {
                object.put("connect_time", String.valueOf(info.getConnectEnd() - info.getConnectStart()));
            }
            object.put("total_time", String.valueOf(totalTime));
            if (task.getProtocol() != null) {
                object.put("http_protocol", task.getProtocol());
            }
            if (realCause != null) {
                object.put("error", realCause.toString());
            }
            object.put("suc", String.valueOf(suc));
        } catch (Exception e) {
            return "";
        }
        return object.toString();
    }

    /** offset as a percentage of total; 0 while the total is unknown (0). */
    private static long percent(long offset, long total) {
        // Example: offset 2,500 of total 10,000 gives 25.
        return total > 0 ? offset * 100 / total : 0;
    }

    private boolean checkUrl(String uri) {
        return (uri.startsWith("https://") || uri.startsWith("http://") || uri.startsWith("HTTPS://") || uri.startsWith("HTTP://"));
    }

    /**
     * Detaches the caller without stopping the task; the shared engine listener then finds no
     * entry and drops later events for this URL. Tasks from the three methods with per-task
     * listeners are unaffected.
     */
    public void removeListener(String uri) {
        listeners.remove(uri);
    }

    public void pauseAllDownload() {
        // Cancels every task in the dispatcher; this method itself leaves concurrentHashMap and
        // listeners untouched.
        OkDownload.with().downloadDispatcher().cancelAll();
    }

    public void pauseDownload(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Integer id = concurrentHashMap.get(uri);
        if (id == null) {
            return;
        }
        // The entry is removed before cancelling so isDownloading reports false right away; any
        // listener for the URL stays registered in listeners.
        concurrentHashMap.remove(uri);
        OkDownload.with().downloadDispatcher().cancel(id);
    }


    /**
     * Receives this class's reports: report gets an event name and failure text, while downloadSuc
     * gets an event name, the timing JSON and the elapsed milliseconds as text.
     */
    public interface ReportCallback {

        void report(String errorInfo, String ip);

        void downloadSuc(String startProtocol, String errorInfo, String ip);
    }
}
