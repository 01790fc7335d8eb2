package com.biz.yuanyue.listener;

/**
 * 文件上传完成回调
 */
public interface OnFileUploadListener {
    /**
     * 文件上传完成回调
     */
    void onFileUploadSuccess();
}
