package com.biz.okdownload;

/**
 * The fork's report hook: a download that failed on a CDN host is reported here (the error and the
 * host) before the next host is tried.
 */
public class DownloadKit {

    public interface ReportCallback {
        void report(String errorInfo, String ip);
    }

    private static volatile ReportCallback callback;

    public static void setCallback(ReportCallback reportCallback) {
        callback = reportCallback;
    }

    static void report(String errorInfo, String ip) {
        ReportCallback current = callback;
        if (current != null) {
            current.report(errorInfo, ip);
        }
    }
}
