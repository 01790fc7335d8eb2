package com.biz.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public interface IImageLoader {
    /**
     * Callback for loads that hand back a Bitmap rather than showing it in a view.
     */
    interface LoadBitmapListener {
        void onFinished(Bitmap bitmap);
    }

    void initImageLoader(ImageLoaderConfiguration configuration);

    /**
     * Loads image synchronously.
     */
    Bitmap loadImageSync(Object url, @BitmapUtils.ImageType int type);

    /**
     * 同步加载bitmap
     * @return 加载的bitmap
     */
    Bitmap loadImageSync(Object url, @BitmapUtils.ImageType int type, int owner, int scaleType);

    /**
     * 异步加载bitmap, 但不显示image
     */
    void loadImage(String url, int type, ImageLoadingListener imageLoadingListener);

    /**
     * glide 异步加载ImageView
     * @param url       图片url
     * @param type      图片类型
     * @param imageView 显示这个图片的view
     * @param defPlaceHolder 默认占位符
     * @param defErrHolder   错误占位符
     * @param marginToColorRes 间距颜色
     * @param useRound          使能圆角
     * @param width             view的宽
     * @param loadingProgressListener 用于展示网络下载进度等。
     */
    void loadImageGlide(Object url, int type, ImageView imageView, int b, int c, int defPlaceHolder, int defErrHolder, int defRoundRes, int marginToColorRes, boolean useRound,
                        int width, boolean fixedSize, ImageLoadingListener imageLoadingListener, ImageLoadingProgressListener loadingProgressListener, RequestListener requestListener
            , boolean ignoreCache, int priority, RequestOptions requestOptions);

    /**
     * 功能同上, isCrossFadeEnable是否使用crossFade效果
     */
    void loadImageGlide(Object url, int type, ImageView imageView, int b, int c, int defPlaceHolder, int defErrHolder, int defRoundRes, int marginToColorRes, boolean useRound,
                        int width, boolean fixedSize, ImageLoadingListener imageLoadingListener, ImageLoadingProgressListener loadingProgressListener, RequestListener requestListener
            , boolean ignoreCache, int priority, RequestOptions requestOptions, boolean isCrossFadeEnable);

    /**
     * 异步加载gif至imageView
     */
    void loadGifImage(Object url, ImageView imageView, int width, int height, RequestListener listener);

    /**
     * Returns the drawable directly rather than through a listener, so the load completes before
     * this returns.
     */
    Drawable loadGifSync(Object url);

    /**
     * Yields the loaded image as a File instead of a decoded bitmap.
     */
    File loadIntoFile(Object url, int type);

    /**
     * 将图片保存到内在中
     */
    void putBitmapMemory(String key, Bitmap bitmap);

    /**
     * Reads what putBitmapMemory stored, using the same key.
     */
    Bitmap getBitmapMemory(String key);
    /**
     * Get file where image is cached in disk.
     *
     * @param imageUri     - the URI of image whose cached image is to be returned
     * @param imageType    - the type of image
     * @return - a {@link File} where image is cached in disk
     */
    File getImageFile(String imageUri, int imageType);

    /**
     * Keyed by the same id and type pair that IImageIdTranslater turns into a URL and disk file.
     */
    boolean isCachedInDisk(String id, int type);

    /**
     * 获取可能已经下载并缓存到disk上的bitmap, 同步
     */
    Bitmap loadImageSyncCache(String encodeId, int type);

    /**
     * Clear all pending requests.
     */
    void cancelAllTasks();
    /**
     * Cancels only the request bound to this view, unlike cancelAllTasks.
     */
    void cancelImageTask(View imageView);

    /**
     * Clear memory cache.
     */
    void clearMemoryCache();

    /**
     * Suggestion to the caching resources to clear up some memory.
     */
    void trimMemory(int level);

    /**
     * Clear files in specified directory.
     */
    void clearFilesInDir(File cacheDir);


    /**
     * Counterpart of pause; calls are expected in pairs.
     */
    void resume();

    void pause();

    /**
     * Replaces the Glide DiskCache used from this point on.
     */
    void setDiskCache(DiskCache cache);
}
