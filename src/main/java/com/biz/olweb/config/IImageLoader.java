/*
 * Pluggable image contract: async loads report through ImageLoadCallback, syncLoadImage returns a
 * Bitmap directly, and getCacheImage returns a File.
 */
package com.biz.olweb.config;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

public interface IImageLoader {

    void loadImage(String url, ImageLoadCallback callback);

    Bitmap syncLoadImage(String url);

    void loadImage(String url, ImageView target, int roundPx);

    void cacheImage(String url,ImageLoadCallback callback);

    File getCacheImage(String url);

}
