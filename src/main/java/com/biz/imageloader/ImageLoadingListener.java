/*
 * Callbacks one image load reports to the caller: started, failed with an untyped reason,
 * completed with the Bitmap, or cancelled.
 */
package com.biz.imageloader;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, Object failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
