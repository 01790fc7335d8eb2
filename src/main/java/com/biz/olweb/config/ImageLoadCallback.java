/*
 * Receives image load outcomes keyed by a string: bitmap, failure or progress counts.
 */
package com.biz.olweb.config;

import android.graphics.Bitmap;

public interface ImageLoadCallback {

    void onFinished(String key, Bitmap bitmap);

    void onFailed(String key);

    void onDownloading(String key, int progress, int totalBytes);
}
