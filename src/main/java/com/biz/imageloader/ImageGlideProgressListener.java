/*
 * Callback reporting progress for a URL as an int flag and a percentage.
 */
package com.biz.imageloader;

/**
 * 进度监听器
 */
public interface ImageGlideProgressListener {
    void onProgressUpdate(String url, int isFinished, int percentage);
}
