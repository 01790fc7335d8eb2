/*
 * Callback contract for download events: implementers must handle failure by URL, progress and
 * success, while the start, already-downloading and exception-failure notices default to doing
 * nothing.
 */
package com.biz.netlib.download;

public interface DownloadListener {

    default void onDownloadStart(String uri,long totalSize) {
    }

    default void onDownloading(String uri) {

    }

    void onDownloadFail(String uri);

    void onDownloadProgress(String uri, int progress, long maxSize, long downloadedSize);

    void onDownloadSuccess(String uri, String localPath, long totalSize);

    default void onDownloadFail(Exception e){

    }
}
