package com.biz.yuanyue.listener;

/**
 * 文件下载成功：回调
 */
public interface OnDownLoadSuccessListener {
    /**
     * 文件下载成功：回调
     */
    void onFileDownLoadSuccess();
}
