package com.biz.imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * ImageLoadingListener with empty callbacks, so a caller overrides only those it needs.
 */
public class ListenerAdapter implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Object failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
