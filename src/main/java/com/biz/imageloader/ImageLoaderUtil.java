/*
 * Gives app code one static entry point for loading and caching images, and passes every request
 * to an image engine. buildConfig assembles an ImageLoaderConfiguration, and init stores it and
 * creates the UILEngine held in the static engine field. Every method below relies on that state.
 * The many loadImage, loadRoundImage, loadImageByCrossFade and loadImageWithReset overloads fill
 * in default corner radii, sizes, placeholder and listener arguments, and they all end up calling
 * engine.loadImageGlide. getImageCacheFileName stands apart: it derives a cache file name from a
 * URL with SHA-256 and uses no engine state.
 */
package com.biz.imageloader;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.security.MessageDigest;

public class ImageLoaderUtil {
    /**
     * Assigned only in initUIL. Methods that test it for null do nothing before init, while the
     * rest dereference it directly, so init must run first.
     */
    static IImageLoader engine;
    /**
     * Assigned only in init. It is read for getImageTypeDrawable by the drawable helpers and for
     * its context by the fallback in cancelImageTask, so those need init to have run.
     */
    static ImageLoaderConfiguration configuration;

    /**
     * Same as the four-argument form with a null load callback.
     */
    public static ImageLoaderConfiguration buildConfig(Application app, int appVersion, String imageCacheResName) {
        return buildConfig(app, appVersion, imageCacheResName, null);
    }

    /**
     * Fixes the library defaults. The disk cache is 1024 * 1024 * 100 = 104857600 bytes (100 MiB),
     * views are not reset before loading, drawables use ImageType.IMAGE_TYPE_DRAWABLE, and the
     * placeholder is the default_placeholder color. The cache directory is new
     * File(imageCacheResName), so the string is taken as a file path.
     */
    public static ImageLoaderConfiguration buildConfig(Application app, int appVersion, String imageCacheResName, ImageLoadCallback callback) {
        return new ImageLoaderConfiguration.Builder().context(app)
                .maxDiskCacheSize(1024 * 1024 * 100)
                .appVersion(appVersion)
                .imageViewTagId(R.id.tag_image_view_imageid)
                .resetViewBeforeLoading(false)
                .imageTypeDrawable(ImageType.IMAGE_TYPE_DRAWABLE)
                .imageViewDefautRes(R.color.default_placeholder)
                .cacheDir(new File(imageCacheResName))
                .pictureSufix(".jpg_")
                .callBack(callback)
                .build();
    }

    /**
     * The configuration is stored before the engine is created. Calling this again replaces both
     * the configuration and the engine.
     */
    public static void init(ImageLoaderConfiguration config) {
        configuration = config;
        initUIL(config);
    }

    public static ImageLoaderConfiguration getConfiguration() {
        return configuration;
    }

    private static void initUIL(ImageLoaderConfiguration config) {
        // Each call builds a new UILEngine, and the previous engine is dropped along with whatever
        // it holds.
        engine = new UILEngine();
        engine.initImageLoader(config);
    }

    /**
     * Has no null check, so it needs init first.
     */
    public static File getImageFile(String fileName, int type) {
        return engine.getImageFile(fileName, type);
    }

    public static void setDiskCache(DiskCache diskCache) {
        engine.setDiskCache(diskCache);
    }

    /**
     * This and the next three wrappers are null-safe: before init they silently do nothing.
     */
    public static void clearMemoryCache() {
        if (engine != null)
            engine.clearMemoryCache();
    }

    public static void trimMemory(int level) {
        if (engine != null)
            engine.trimMemory(level);
    }

    public static void clearFilesInDir(File dir) {
        if (engine != null)
            engine.clearFilesInDir(dir);
    }

    /**
     * Same engine call as loadImage(String, int, ImageLoadingListener), but skipped when no engine
     * exists yet.
     */
    public static void cacheImage(String imageId, int type, ImageLoadingListener callBack) {
        if (engine != null)
            engine.loadImage(imageId, type, callBack);
    }

    /**
     * Unlike cacheImage, this does not check engine for null.
     */
    public static boolean isCachedInDisk(String imageId, int type) {
        return engine.isCachedInDisk(imageId, type);
    }

    @Deprecated
    public static void loadImage(String imageId, int type, ImageView imageView, int imageWidth, int imageHeight, ViewGroup groupView,
            int leftTopPx, int rightTopPx, int leftBottomPx, int rightBottomPx, boolean showDefault, int defaultImageRes,
            ImageLoadingListener callback, ImageLoadingProgressListener listener) {
        // groupView is accepted but never forwarded. The call passes true in the flag after
        // defaultImageRes, and null RequestOptions.
        engine.loadImageGlide(imageId, type, imageView, imageWidth, imageHeight, leftTopPx, rightTopPx, leftBottomPx, rightBottomPx,
                showDefault, defaultImageRes, true, callback, listener, null, false, 0, null);
    }

    public static void loadImage(String imageId, int type, ImageView imageView, int imageWidth, int imageHeight,
            int px, boolean showDefault, int defaultImageRes) {
        // One radius px fills all four corner slots.
        engine.loadImageGlide(imageId, type, imageView, imageWidth, imageHeight, px, px, px, px, showDefault, defaultImageRes, true,
                null, null, null, false, 0, null);
    }

    public static void loadImage(String imageId, int type, ImageView imageView, int imageWidth, int imageHeight,
            int leftTopPx, int rightTopPx, int leftBottomPx, int rightBottomPx, boolean showDefault, int defaultImageRes,
            ImageLoadingListener callback, ImageLoadingProgressListener listener, RequestOptions options) {
        // Passes false in the flag after defaultImageRes, where the direct overloads pass true,
        // along with the caller's RequestOptions. Several short overloads reach this one through
        // the 11-argument loadImage, so they also pass false.
        engine.loadImageGlide(imageId, type, imageView, imageWidth, imageHeight, leftTopPx, rightTopPx, leftBottomPx, rightBottomPx,
                showDefault, defaultImageRes, false, callback, listener, null, false, 0, options);
    }

    public static void loadImage(String imageId, int type, ImageView imageView, int imageWidth, int imageHeight,
            int leftTopPx, int rightTopPx, int leftBottomPx, int rightBottomPx, boolean showDefault, int defaultImageRes,
            ImageLoadingListener callback, ImageLoadingProgressListener listener, RequestOptions options, boolean needCookie) {
        // Same as the overload above, but needCookie goes to the longer loadImageGlide variant.
        engine.loadImageGlide(imageId, type, imageView, imageWidth, imageHeight, leftTopPx, rightTopPx, leftBottomPx, rightBottomPx,
                showDefault, defaultImageRes, false, callback, listener, null, false, 0, options, needCookie);
    }

    public static void loadImageWithReset(Object imageId, int type, ImageView imageView, int imageWidth, int imageHeight,
            int leftTopPx, int rightTopPx, int leftBottomPx, int rightBottomPx, boolean showDefault, int defaultImageRes,
            ImageLoadingListener callback, ImageLoadingProgressListener listener, RequestListener requestListener,
            boolean fade, int time, RequestOptions options) {
        // The only loadImage-style entry that takes an Object id together with a RequestListener,
        // fade and time. It passes true in the flag after defaultImageRes.
        engine.loadImageGlide(imageId, type, imageView, imageWidth, imageHeight, leftTopPx, rightTopPx, leftBottomPx, rightBottomPx,
                showDefault, defaultImageRes, true, callback, listener, requestListener, fade, time, options);
    }

    public static void loadImageWithReset(Object imageId, int type, ImageView imageView, int imageWidth, int imageHeight,
            int leftTopPx, int rightTopPx, int leftBottomPx, int rightBottomPx, boolean showDefault, int defaultImageRes,
            ImageLoadingListener callback, ImageLoadingProgressListener listener, RequestListener requestListener,
            boolean fade, int time, RequestOptions options, boolean needCookie) {
        engine.loadImageGlide(imageId, type, imageView, imageWidth, imageHeight, leftTopPx, rightTopPx, leftBottomPx, rightBottomPx,
                showDefault, defaultImageRes, true, callback, listener, requestListener, fade, time, options, needCookie);
    }

    public static void loadImage(String imageId, int type, ImageView imageView, int px, boolean showDefault, int defaultImageRes) {
        // Width and height 0 are passed, so no explicit target size is requested.
        engine.loadImageGlide(imageId, type, imageView, 0, 0, px, px, px, px, showDefault, defaultImageRes, true, null, null,
                null, false, 0, null);
    }

    public static void loadImageByCrossFade(String imageId, int type, ImageView imageView, int px, boolean showDefault, int defaultImageRes) {
        // Identical to loadImage(String, int, ImageView, int, boolean, int) except that the fade
        // argument is true.
        engine.loadImageGlide(imageId, type, imageView, 0, 0, px, px, px, px, showDefault, defaultImageRes, true, null, null,
                null, true, 0, null);
    }

    public static void loadDrawableImage(int imageId, int type, ImageView imageView,
            int px, boolean showDefault, int defaultImageRes) {
        // The id is an int and goes to loadImageGlide as an Object, alongside the caller's type.
        engine.loadImageGlide(imageId, type, imageView, 0, 0, px, px, px, px, showDefault, defaultImageRes, true, null, null,
                null, false, 0, null);
    }

    public static void loadDrawableImage(int imageId, int type, ImageView imageView,
            int pxLeftTop, int pxLeftBottom, int pxRightTop, int pxRightBottom, boolean showDefault, int defaultImageRes) {
        engine.loadImageGlide(imageId, type, imageView, 0, 0, pxLeftTop, pxLeftBottom, pxRightTop, pxRightBottom, showDefault, defaultImageRes, true, null, null,
                null, false, 0, null);
    }

    public static void loadDrawableImage(int imageId, int type, ImageView imageView,
            int width, int height, int px) {
        // No placeholder: showDefault is false and the resource is 0.
        engine.loadImageGlide(imageId, type, imageView, width, height, px, px, px, px, false, 0, true, null, null,
                null, false, 0, null);
    }

    public static void loadGifDrawable(Object url, ImageView imageView, int loadGifFrame, int durachMs, RequestListener listener) {
        engine.loadGifImage(url, imageView, loadGifFrame, durachMs, listener);
    }

    public static Drawable LoadGifDrawableSync(Object url) {
        return engine.loadGifSync(url);
    }

    @Deprecated
    public static void loadRoundImage(String imageId, int type, ImageView imageView, ViewGroup groupView, int px, boolean showDefault, int defaultImageRes) {
        // Goes to the deprecated overload, which receives groupView and then drops it.
        loadImage(imageId, type, imageView, groupView, px, px, px, px, showDefault, defaultImageRes, null, null);
    }

    public static void loadRoundImage(String imageId, int type, ImageView imageView, int px, boolean showDefault, int defaultImageRes) {
        loadImage(imageId, type, imageView, px, px, px, px, showDefault, defaultImageRes, null, null);
    }

    public static void loadRoundImage(String imageId, int type, ImageView imageView, int pxLeftTop, int pxRightTop, int pxLeftBottom, int pxRightBottom, boolean showDefault, int defaultImageRes) {
        loadImage(imageId, type, imageView, pxLeftTop, pxLeftBottom, pxRightTop, pxRightBottom, showDefault, defaultImageRes, null, null);
    }

    public static void loadRoundImage(String imageId, int type, ImageView imageView, int px, boolean showDefault) {
        // Placeholder resource 0 with the caller's showDefault.
        loadImage(imageId, type, imageView, px, px, px, px, showDefault, 0, null, null);
    }

    public static void loadImage(String imageId, int type, ImageView imageView) {
        // All four corner radii are 0, there is no placeholder and there are no listeners. It
        // routes through the 11-argument loadImage, so it ends with false in the flag and null
        // options.
        loadImage(imageId, type, imageView, 0, 0, 0, 0, false, 0, null, null);
    }

    public static void loadImageEmptyView(String imageId, int type) {
        // Passes a null ImageView, so the load runs with no view as its target.
        loadImage(imageId, type, null, 0, 0, 0, 0, false, 0, null, null);
    }

    public static void loadImageByCrossFade(String imageId, int type, ImageView imageView) {
        // Expands to radius 0, no placeholder and fade true.
        loadImageByCrossFade(imageId, type, imageView, 0, false, 0);
    }

    public static void loadImageByCrossFade(String imageId, int type, ImageView imageView,
            int leftTop, int rightTop, int leftBottom, int rightBottom, boolean showDefault, int defaultImageRes) {
        engine.loadImageGlide(imageId, type, imageView, 0, 0, leftTop, rightTop, leftBottom, rightBottom, showDefault, defaultImageRes,
                true, null, null, null, true, 0, null);
    }

    public static void loadImage(String imageId, int type, ImageView imageView, int imageWidth, int imageHeight) {
        // Reaches the RequestOptions overload with null options, so this path passes false in the
        // flag after defaultImageRes.
        loadImage(imageId, type, imageView, imageWidth, imageHeight, 0, 0, 0, 0, false, 0, null, null, null);
    }

    @Deprecated
    public static void loadImageWithCallback(String imageId, int type, ImageView imageView, ViewGroup groupView,
            ImageLoadingListener callback, ImageLoadingProgressListener listener) {
        loadImage(imageId, type, imageView, groupView, 0, 0, 0, 0, false, 0, callback, listener);
    }

    public static void loadImage(String imageId, int type, ImageView imageView,
            ImageLoadingListener callback, ImageLoadingProgressListener listener) {
        loadImage(imageId, type, imageView, 0, 0, 0, 0, false, 0, callback, listener);
    }

    public static void loadImage(String imageId, int type, ImageLoadingListener callBack) {
        // Hands the listener straight to engine.loadImage with no view and no null check on
        // engine.
        engine.loadImage(imageId, type, callBack);
    }

    @Deprecated
    public static void loadImage(String imageId, int type, ImageView imageView, ViewGroup groupView,
            int leftTopPx, int rightTopPx, int leftBottomPx, int rightBottomPx, boolean showDefault, int defaultImageRes,
            ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // Fills in width and height 0 and keeps groupView, which the target overload then
        // discards.
        loadImage(imageId, type, imageView, 0, 0, groupView, leftTopPx, rightTopPx, leftBottomPx, rightBottomPx, showDefault, defaultImageRes, listener, progressListener);
    }

    public static void loadImage(String imageId, int type, ImageView imageView, int leftTopPx, int rightTopPx, int leftBottomPx,
            int rightBottomPx, boolean showDefault, int defaultImageRes, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // Routes into the RequestOptions overload with null options. For example, loadImage(id,
        // type, view) arrives here with 0,0,0,0, then calls loadImageGlide with flag false.
        loadImage(imageId, type, imageView, 0, 0, leftTopPx, rightTopPx, leftBottomPx, rightBottomPx, showDefault, defaultImageRes, listener, progressListener, null);
    }

    /**
     * Blocking call that returns the engine's Bitmap directly. The id may be any Object the engine
     * accepts.
     */
    public static Bitmap loadImageSync(Object imageId, int type) {
        return engine.loadImageSync(imageId, type);
    }

    public static Bitmap loadImageSyncCache(String imageId, int type) {
        return engine.loadImageSyncCache(imageId, type);
    }

    public static void loadImageByDrawableId(ImageView imageView, int imageId, int radius) {
        // Takes the drawable type from the stored configuration, so init must have run or this
        // throws NullPointerException.
        engine.loadImageGlide(imageId, configuration.getImageTypeDrawable(), imageView, 0, 0, radius, radius, radius, radius, false, 0, true, null, null,
                null, false, 0, null);
    }

    public static Bitmap loadDrawableSync(int drawableId) {
        // Goes through loadImageSync using the configured drawable type.
        return loadImageSync(drawableId, configuration.getImageTypeDrawable());
    }

    public static Bitmap loadImageSyncCache(String imageId, int type, int width, int height){
        // Despite its name, this forwards to engine.loadImageSync with width and height, not to
        // engine.loadImageSyncCache.
        return engine.loadImageSync(imageId, type, width, height);
    }

    public static File loadIntoFile(Object imageId, int type){
        return engine.loadIntoFile(imageId,type);
    }

    public static void loadImage(int drawableId, ImageView imageView, int radius) {
        // Identical to the drawable overload of loadImageWithReset: placeholder enabled with
        // resource 0.
        loadDrawableImage(drawableId, configuration.getImageTypeDrawable(), imageView, radius, true, 0);
    }

    public static void loadImageWithReset(int drawableId, ImageView imageView, int radius) {
        loadDrawableImage(drawableId, configuration.getImageTypeDrawable(), imageView, radius, true, 0);
    }

    public static void loadRoundImageWithReset(String imageId, int type, ImageView imageView, int px, boolean showDefault, int defaultImageRes) {
        // Expands to the 11-argument reset overload. That one calls the 17-argument Object
        // overload, which passes true in the flag after defaultImageRes.
        loadImageWithReset(imageId, type, imageView, px, px, px, px, showDefault, defaultImageRes, null, null);
    }

    public static void loadImageWithReset(String imageId, int type, ImageView imageView, boolean showDefault) {
        loadImageWithReset(imageId, type, imageView, 0, 0, 0, 0, showDefault, 0, null, null);
    }

    public static void loadImageWithReset(String imageId, int type, ImageView imageView, boolean showDefault, int defaultImageRes) {
        loadImageWithReset(imageId, type, imageView, 0, 0, 0, 0, showDefault, defaultImageRes, null, null);
    }

    public static void loadImageWithReset(String imageId, int type, ImageView imageView) {
        loadImageWithReset(imageId, type, imageView, 0, 0, 0, 0, false, 0, null, null);
    }

    public static void loadImageWithReset(String imageId, int type, ImageView imageView, int imageWidth, int imageHeight) {
        // Goes straight to the 17-argument reset overload with zero radii, no listeners, no fade
        // and null options.
        loadImageWithReset(imageId, type, imageView, imageWidth, imageHeight, 0, 0, 0, 0, false, 0, null, null, null, false, 0, null);
    }

    public static void loadImageWithReset(String imageId, int type, ImageView imageView,
            ImageLoadingListener callback, ImageLoadingProgressListener listener) {
        loadImageWithReset(imageId, type, imageView, 0, 0, 0, 0, false, 0, callback, listener);
    }

    public static void loadImageWithReset(String imageId, int type, ImageView imageView,
            int leftTopPx, int rightTopPx, int leftBottomPx, int rightBottomPx, boolean showDefault, int defaultImageRes,
            ImageLoadingListener callback, ImageLoadingProgressListener listener) {
        // Every String reset overload ends here. Widths of 0 and null RequestListener and options
        // are filled in, and the call continues to the Object-typed overload.
        loadImageWithReset(imageId, type, imageView, 0, 0, leftTopPx, rightTopPx, leftBottomPx, rightBottomPx, showDefault, defaultImageRes,
                callback, listener, null, false, 0, null);
    }

    public static void loadImageWithReset(String imageId, int type, ImageView imageView,
            int defaultImageRes, int leftTopPx, int rightTopPx, int leftBottomPx, int rightBottomPx) {
        // The placeholder is always shown here: showDefault is fixed to true, and defaultImageRes
        // comes first in the signature.
        loadImageWithReset(imageId, type, imageView, leftTopPx, rightTopPx, leftBottomPx, rightBottomPx,
                true, defaultImageRes, null, null);
    }

    public static void loadImageWithReset(int drawableId, int type, ImageView imageView,
            int leftTopPx, int leftBottomPx, int rightTopPx, int rightBottomPx) {
        // Calls the engine directly without the reset overload chain, with no placeholder.
        engine.loadImageGlide(drawableId, type, imageView, 0, 0, leftTopPx, leftBottomPx, rightTopPx, rightBottomPx, false, 0, true, null, null,
                null, false, 0, null);
    }

    public static void cancelAllTasks() {
        // Has no null check on engine.
        engine.cancelAllTasks();
    }

    /**
     * A null view is ignored. Without an engine but with a configuration, the request is cleared
     * through Glide on the configured context. With neither, nothing happens.
     */
    public static void cancelImageTask(View view) {
        if (view == null)
            return;

        if (engine != null)
            engine.cancelImageTask(view);
        else if (configuration != null)
            Glide.with(configuration.context).clear(view);
    }

    public static void putBitmapMemory(String id, Bitmap bm) {
        if (engine != null)
            engine.putBitmapMemory(id, bm);
    }

    /**
     * Returns null both when no engine exists and when the engine has no entry.
     */
    public static Bitmap getBitmapMemory(String id) {
        if (engine != null)
            return engine.getBitmapMemory(id);
        return null;
    }

    public static void resume() {
        // Neither resume nor pause checks engine for null.
        engine.resume();
    }

    public static void pause() {
        engine.pause();
    }

    /**
     * Builds the name as the lowercase-free hex SHA-256 of the URL's UTF-8 bytes followed by ".0".
     * The 32-byte digest gives 64 hex characters, so the result is 66 characters long.
     */
    public static String getImageCacheFileName(String url) {
        // A null or empty URL yields "" without hashing.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(url.getBytes("UTF-8"));
            sb.append(Util.sha256BytesToHex(digest.digest())).append(".").append("0");
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }

        return sb.toString();
    }
}
