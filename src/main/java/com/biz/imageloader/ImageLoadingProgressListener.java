/*
 * Receives current and total progress for an image URI and its view.
 */
package com.biz.imageloader;

import android.view.View;

public interface ImageLoadingProgressListener {
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
