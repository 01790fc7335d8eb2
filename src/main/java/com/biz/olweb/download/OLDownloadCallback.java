/*
 * Callback for one package download, keyed by bid: start, progress, then success with a directory
 * path, or failure with a message.
 */
package com.biz.olweb.download;

public interface OLDownloadCallback {

    void onDownloadProgress(String bid, int current, long total);

    void onDownloadStart(String bid);

    /**
     * @param path 下载文件保存的文件目录路径
     */

    void onDownloadSuccess(String bid, String path);

    void onDownloadFail(String bid, String errorMes);

}
