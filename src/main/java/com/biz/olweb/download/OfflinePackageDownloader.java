/*
 * Guards against starting the same package download twice by keeping URL paths in a static set.
 */
package com.biz.olweb.download;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashSet;

/**
 * 下载过程控制
 */
public class OfflinePackageDownloader {
    private static final String TAG = "OfflinePackageDownloader";

    private static OfflinePackageDownloader instance;
    /**
     * 下载任务记录
     */
    private static HashSet<String> downloadTaskRecord = new HashSet<String>();
    private static HashSet<String> pathTaskRecord = new HashSet<String>();

    /**
     * Lazily creates the single instance on first call.
     */
    public static OfflinePackageDownloader getInstance() {
        if (instance == null) {
            instance = new OfflinePackageDownloader();
        }

        return instance;
    }

    private OfflinePackageDownloader() {
    }

    /**
     * Returns true only when the path was not yet recorded, so the caller may start the download.
     * An empty URL returns false.
     */
    public boolean recordDownloadTask(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl))
            return false;

        Uri uri = Uri.parse(downloadUrl);
        String key = uri.getEncodedPath();

        if (!downloadTaskRecord.contains(key)) {
            downloadTaskRecord.add(key);
            return true;
        }

        return false;
    }

    /**
     * Drops the same path-based key that recordDownloadTask stored, letting a later download of
     * that path start again.
     */
    public void unRecordDownloadTask(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl))
            return;

        Uri uri = Uri.parse(downloadUrl);
        String key = uri.getEncodedPath();

        downloadTaskRecord.remove(key);
    }


}
