/*
 * Callbacks for one download: start, the exception failure and onDownloading have empty defaults,
 * while progress, success and URL failure must be implemented.
 */
package com.biz.olweb.config;

/**
 * 下载事件
 */

public interface DownloadListener {

    // 开始下载
    default void onDownloadStart(String url, long totalBytes) {

    }

    default void onDownloadFail(Exception e) {

    }

    // 下载过程
    void onDownloadProgress(String url, int progress, long currentBytes, long totalBytes);
    default void onDownloading(String url) {

    }

    // 下载成功
    void onDownloadSuccess(String url, String filePath, long totalBytes);

    // 下载失败
    void onDownloadFail(String url);
}
