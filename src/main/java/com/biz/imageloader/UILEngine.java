/*
 * Implements IImageLoader on top of Glide: image ids are turned into URLs by the configuration's
 * id translater, wrapped into GlideRequest builders, and handed to view or plain targets that
 * forward progress, completion, failure and cancel events to the caller's listeners.
 * initImageLoader must run first, because it stores the configuration, creates the shared
 * GlideRequests and sizes a separate BitmapMemoryCache. setDiskCache must be called before the
 * disk lookups can succeed. Glide's into() is only called on the main thread, so calls from other
 * threads are posted through ThreadPool.runOnUiThread. Each view carries the URI of its current
 * request in a tag, which is used to skip repeated loads and is cleared on failure or cancel.
 */
package com.biz.imageloader;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.rastermill.FrameSequenceDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.biz.imageloader.cache.BitmapMemoryCache;
import com.biz.imageloader.module.GlideApp;
import com.biz.imageloader.module.GlideRequest;
import com.biz.imageloader.module.GlideRequests;
import com.biz.imageloader.transformation.MultiRoundedCorners;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_thread.task.ThreadPool;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * 基于 Glide 的图片加载实现，所有请求都通过 GlideRequests 发起。
 */
public class UILEngine implements IImageLoader {
    /**
     * Share of the app's memory class given to the BitmapMemoryCache when the device reports low
     * RAM, or on any device below KitKat.
     */
    final static float LOW_MEMORY_MAX_SIZE_MULTIPLIER = 0.08f;
    /**
     * Share of the memory class used on other devices, for example 0.1 of 192 MB gives about 19.2
     * MB.
     */
    final static float MAX_SIZE_MULTIPLIER = 0.1f;

    /**
     * URL schemes of remote images.
     */

    private static final Set<String> HTTP_SCHEMES =
            Collections.unmodifiableSet(new HashSet<>(
                    Arrays.asList("http", "https")));

    /**
     * Set by initImageLoader; almost every method dereferences it, so calling them before init
     * throws.
     */
    ImageLoaderConfiguration configuration;
    /**
     * Request manager bound to the configuration's context; every load, clear, pause and resume in
     * this class goes through it.
     */
    GlideRequests glideRequests;
    /**
     * Glide disk cache injected through setDiskCache; while it is null, getImageFile returns null
     * and isCachedInDisk returns false.
     */
    DiskCache mDiskCache;
    /**
     * App-level bitmap cache separate from Glide's own memory cache; it stays null until
     * initImageLoader, which is why the put and get methods check it.
     */
    BitmapMemoryCache memoryCache;
    /**
     * Floor of 5,242,880 bytes; initImageLoader only ever raises it, and it is also the size used
     * if reading the memory class throws.
     */
    private int maxMemory = 5 * 1024 * 1024;


    /**
     * Stores the configuration and creates the request manager before the try, so both exist even
     * when the memory query fails. The cache size is then worked out from the memory class: for
     * memoryClass 192 on a normal device, 192·1024·1024 = 201,326,592 bytes × 0.1 rounds to
     * 20,132,659, which is above the floor and kept. For memoryClass 32 on a low-RAM device,
     * 33,554,432 × 0.08 ≈ 2,684,355, so the 5 MB floor wins. Any exception is swallowed, and the
     * cache is built with whatever maxMemory holds at that point.
     */
    @Override
    public void initImageLoader(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
        glideRequests = GlideApp.with(configuration.getContext());
        try {
            ActivityManager am = (ActivityManager) configuration.context.getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = am.getMemoryClass();
            float memoryClassBytes = memoryClass * 1024 * 1024;
            int targetSize = Math.round(memoryClassBytes * (isLowMemoryDevice(am) ? LOW_MEMORY_MAX_SIZE_MULTIPLIER :
                    MAX_SIZE_MULTIPLIER));
            maxMemory = Math.max(targetSize, maxMemory);
            // Calls isLowMemoryDevice a second time only to log it; the result matches the one
            // used for the multiplier.
            LogUtils.i("isLowMemoryDevice", "isLowMemoryDevice =" + isLowMemoryDevice(am) + ";getMemoryClass=" + am.getMemoryClass() + ";getLargeMemoryClass=" + am.getLargeMemoryClass() + ";maxMemory=" + maxMemory);
        } catch (Exception e) {

        }
        memoryCache = new BitmapMemoryCache(getMaxMemorySize());

    }


    /**
     * Looks the translated URL up in Glide's disk cache, keyed by a GlideUrl built from it. On a
     * miss it returns the translater's own disk file without checking whether that file exists, so
     * callers may get a path to a missing file. It returns null only when no disk cache was set.
     */
    @Override
    public File getImageFile(String id, int rowImageType) {
        String uri = configuration.getImageIdTranslater().generateImageUrl(id, rowImageType);
        if (mDiskCache == null) {
            return null;
        }
        File fileInCache = mDiskCache.get(new GlideUrl(uri));
        if (fileInCache != null && fileInCache.exists()) {
            return fileInCache;
        }
        return configuration.getImageIdTranslater().generateDiskFile(id, rowImageType);
    }

    /**
     * Before KitKat there is no isLowRamDevice, so every such device is treated as low-memory and
     * gets the 0.08 multiplier.
     */
    boolean isLowMemoryDevice(ActivityManager am) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return am.isLowRamDevice();
        }
        return true;
    }

    @Override
    public void setDiskCache(DiskCache diskCache) {
        this.mDiskCache = diskCache;
    }

    /**
     * Ignores the put before init or for an empty key. The bitmap goes only into the
     * BitmapMemoryCache, never into Glide's cache.
     */
    @Override
    public void putBitmapMemory(String key, Bitmap bitmap) {
        if (memoryCache == null || TextUtils.isEmpty(key)) {
            return;
        }
        memoryCache.put(key, bitmap);
    }

    /**
     * Returns null before init or for an empty key. Otherwise it returns whatever
     * BitmapMemoryCache holds under that exact string.
     */
    @Override
    public Bitmap getBitmapMemory(String uri) {
        if (memoryCache == null || TextUtils.isEmpty(uri)) {
            return null;
        }
        return memoryCache.get(uri);
    }


    /**
     * Clears Glide's in-memory caches only. The BitmapMemoryCache field is emptied or shrunk
     * solely through trimMemory.
     */
    @Override
    public void clearMemoryCache() {
        GlideApp.get(configuration.getContext()).clearMemory();
    }


    /**
     * Walks the directory recursively and deletes regular files whose name ends with the
     * configured picture suffix and whose age exceeds the limit. Entries that are not plain
     * existing files, including subdirectories, are passed back into this method; a null or
     * non-directory argument returns at once.
     */
    @Override
    public void clearFilesInDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file == null || !file.isFile() || !file.exists()) {
                clearFilesInDir(file);
                continue;
            }

            // The age in milliseconds is compared with getMaxDiskCacheSize() × 1000. If that value
            // is 86,400, only files last modified more than 86,400,000 ms ago are candidates.
            if (System.currentTimeMillis() - file.lastModified() > configuration.getMaxDiskCacheSize() * 1000) {
                String name = file.getName();
                if (!TextUtils.isEmpty(name) && name.endsWith(configuration.getPictureSufix())) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Uses the same two lookups as getImageFile, but here the fallback file must also exist. A
     * null disk cache short-circuits to false before the fallback file is checked.
     */
    @Override
    public boolean isCachedInDisk(String id, int rowImageType) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String uri = configuration.getImageIdTranslater().generateImageUrl(id, rowImageType);

        File fileInCache;
        if (mDiskCache == null) {
            return false;
        } else {
            fileInCache = mDiskCache.get(new GlideUrl(uri));
            if (fileInCache != null && fileInCache.exists()) {
                return true;
            }
        }
        fileInCache = configuration.getImageIdTranslater().generateDiskFile(id, rowImageType);
        return fileInCache != null && fileInCache.exists();
    }


    /**
     * Runs a cache-only Glide request and captures the result through a one-element array, because
     * the anonymous target can only write to an effectively final reference. The method returns
     * bitmap[0] as it stands when into() returns. Only a BitmapDrawable result sets it, and a
     * failure writes null.
     */
    private Bitmap loadFromCache(String id, int imagetype) {
        if (id == null) {
            return null;
        }
        final Bitmap[] bitmap = new Bitmap[1];
        String imageUri = configuration.getImageIdTranslater().generateImageUrl(id, imagetype);
        glideRequests.load((Object) imageUri)
                .onlyRetrieveFromCache(true)
                .dontAnimate()
                .into(new SimpleTarget() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        if (resource instanceof BitmapDrawable) {
                            bitmap[0] = ((BitmapDrawable) resource).getBitmap();
                        }
                    }


                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        bitmap[0] = null;

                    }
                });
        return bitmap[0];
    }

    /**
     * Convenience overload that forwards every argument with checkUrl set to true.
     */
    @Override
    public void loadImageGlide(final Object id, int imageType,
                               final ImageView imageView, int width, final int height,
                               final int leftTop, final int leftBottom, final int rightTop, final int rightBottom,
                               final boolean showDefImage, int defImageRes, final boolean reset,
                               final ImageLoadingListener loadingListeners,
                               final ImageLoadingProgressListener progressListener,
                               final RequestListener requestListener, boolean useCrossFade, int duration, RequestOptions requestOptions) {
        loadImageGlide(id, imageType, imageView, width, height, leftTop, leftBottom, rightTop, rightBottom, showDefImage, defImageRes, reset, loadingListeners, progressListener,
                requestListener, useCrossFade, duration, requestOptions, true);
    }

    /**
     * Builds one GlideRequest from the id and options and records the URI in the view's tag. It
     * then dispatches into() on the main thread. String ids go through the id translater; any
     * other model, such as a Uri or File, is loaded as given, and its String.valueOf form serves
     * as the tag and listener key.
     */
    @Override
    public void loadImageGlide(final Object id, int imageType, final ImageView imageView, int width, final int height,
                               final int leftTop, final int leftBottom, final int rightTop,
                               final int rightBottom, final boolean showDefImage, int defImageRes,
                               final boolean reset, final ImageLoadingListener loadingListener,
                               final ImageLoadingProgressListener loadingProgressListener,
                               final RequestListener requestListener, boolean useCrossFade, int duration, RequestOptions requestOptions, boolean checkUrl) {
        // A null or empty id means there is nothing to show, so any request still bound to the
        // view is cleared. Through onLoadCleared this also resets the tag.
        if (id == null
                || (id instanceof CharSequence && TextUtils.isEmpty((CharSequence) id))) {
            if (imageView != null) {
                cancelImageTask(imageView);
            }
            return;
        }

        String imageUri = null;
        GlideRequest requestBuilder;
        Object finalId = null;
        if (id instanceof String) {
            if (TextUtils.isEmpty(String.valueOf(id))) return;
            imageUri = configuration.getImageIdTranslater().generateImageUrl((String) id, imageType);
            finalId = detectImageModel(imageType, checkUrl, imageUri);
        } else {
            imageUri = String.valueOf(id);
            finalId = id;
        }
        // Caller options are applied before the size, transition and placeholder calls so that
        // those later settings take effect on top of them.
        requestBuilder = glideRequests.load(finalId).onlyRetrieveFromCache(false);
        if (requestOptions != null) {
            requestBuilder = requestBuilder.apply(requestOptions);
        }
        // The size is overridden only when both sides are positive; otherwise Glide sizes the
        // image from the target.
        if (width > 0 && height > 0) {
            requestBuilder = requestBuilder.override(width, height);
        }
        if (useCrossFade) {
            DrawableTransitionOptions options = new DrawableTransitionOptions().crossFade(duration);
            requestBuilder = requestBuilder.transition(options);
        } else {
            requestBuilder = requestBuilder.dontAnimate();
        }

        // Rounding is used when any single corner radius is positive, for example (0, 0, 8, 0)
        // rounds only the right-top corner.
        boolean useRoundRadiu = leftTop > 0 || leftBottom > 0 || rightTop > 0 || rightBottom > 0;
        // The same resource serves as placeholder and error image. An explicit defImageRes above 0
        // wins, then the configured round default when corners are rounded, then the plain
        // default.
        if (showDefImage) {
            if (defImageRes > 0) {
                requestBuilder = requestBuilder.placeholder(defImageRes)
                        .error(defImageRes);
            } else if (useRoundRadiu) {
                requestBuilder = requestBuilder.placeholder(configuration.getImageViewDefautRoundRes())
                        .error(configuration.getImageViewDefautRoundRes());
            } else {
                requestBuilder = requestBuilder.placeholder(configuration.getImageViewDefautRes()).error(configuration
                        .getImageViewDefautRes());
            }
        }

        // Compares the URI with the view's tag. With reset false, a second call for the URI
        // already in the tag clears the tag and returns without loading, so a third call for the
        // same URI loads again. Passing reset true always reloads.
        if (!reset && imageView != null &&
                imageView.getTag(configuration.getImageViewTagId()) != null &&
                imageView.getTag(configuration.getImageViewTagId()).equals(imageUri)) {
            imageView.setTag(configuration.getImageViewTagId(), null);
            // same uri already requested for this view: clear the tag and report a cancel
            if (loadingListener != null && id instanceof String)
                loadingListener.onLoadingCancelled(imageUri, imageView);
            return;
        }

        // The tag is written only after the repeat check, so the check always sees the previous
        // request's URI.
        if (imageView != null) {
            imageView.setTag(configuration.getImageViewTagId(), imageUri);
        }

        // The progress listener is registered under imageUri; the targets in loadImageGlideInto
        // remove it once the load ends.
        if (loadingProgressListener != null) {
            ProgressListenManager.getInstance().addListener(imageUri, new ImageGlideProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, int progress, int maxProgress) {
                    loadingProgressListener.onProgressUpdate(imageUri, null, progress, maxProgress);
                }
            });
        }
        if (requestListener != null) {
            requestBuilder = requestBuilder.listener(requestListener);
        }
        if (useRoundRadiu) {
            // The view's scale type is passed to MultiRoundedCorners so the corners can follow how
            // the image is drawn; FIT_CENTER is used when there is no view.
            MultiRoundedCorners multiRoundedCorners = new MultiRoundedCorners(leftTop, leftBottom, rightTop, rightBottom, imageView != null ? imageView.getScaleType() : ImageView.ScaleType.FIT_CENTER);
            requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(multiRoundedCorners));
        }
        try {
            // Glide's into() must run on the main thread. From other threads the finished builder
            // and URI are copied into finals and posted, so the load starts later and this method
            // returns first.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                final GlideRequest finalRequestBuilder = requestBuilder;
                final String finalImageUri = imageUri;
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadImageGlideInto(finalRequestBuilder, finalImageUri, imageView, loadingListener);
                    }
                });
            } else {
                loadImageGlideInto(requestBuilder, imageUri, imageView, loadingListener);
            }
        } catch (Exception e) {
            LogUtils.e(getClass().getName(), e);
        }

    }

    // the model is always the plain url string
    private Object detectImageModel(int imageType, boolean checkUrl, String imageUri) {
        // The parsed scheme is discarded; the method's result depends only on imageUri.
        Uri.parse(imageUri).getScheme();
        return imageUri;
    }

    /**
     * With a view, an ImageViewTarget sets the drawable or bitmap and forwards start, complete,
     * fail and clear events. Each end state removes the progress listener for imageUri, and fail
     * and clear also reset the view tag. Without a view, a SimpleTarget reports only start,
     * BitmapDrawable results and failures.
     */
    private void loadImageGlideInto(GlideRequest requestBuilder, final String imageUri, final ImageView imageView, final ImageLoadingListener loadingListeners) {
        if (imageView != null) {
            requestBuilder.into(new ImageViewTarget(imageView) {
                @Override
                protected void setResource(@Nullable Object resource) {
                    // Glide may deliver a Bitmap or a Drawable depending on the request type. Any
                    // other value, including null, blanks the view.
                    if (resource instanceof Bitmap) {
                        imageView.setImageBitmap((Bitmap) resource);
                    } else if (resource instanceof Drawable) {
                        imageView.setImageDrawable((Drawable) resource);
                    } else {
                        imageView.setImageDrawable(null);
                        imageView.setImageBitmap(null);
                    }

                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (loadingListeners != null) {
                        loadingListeners.onLoadingStarted(imageUri, imageView);
                    }
                }

                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    super.onResourceReady(resource, transition);
                    if (loadingListeners != null) {
                        // Only Bitmap and BitmapDrawable results yield a bitmap; any other
                        // drawable is reported as complete with a null bitmap.
                        Bitmap bitmap = null;
                        if (resource instanceof Bitmap) {
                            bitmap = (Bitmap) resource;
                        } else if (resource instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) resource).getBitmap();
                        }
                        loadingListeners.onLoadingComplete(imageUri, imageView, bitmap);
                    }
                    ProgressListenManager.getInstance().removeListener(imageUri);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (loadingListeners != null) {
                        loadingListeners.onLoadingFailed(imageUri, imageView, null);
                    }
                    ProgressListenManager.getInstance().removeListener(imageUri);
                    // Clearing the tag after a failure lets the next call with the same URI load
                    // again instead of hitting the repeat check.
                    if (imageView.getTag(configuration.getImageViewTagId()) != null) {
                        imageView.setTag(configuration.getImageViewTagId(), null);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Reached when the view's request is cleared, for example through
                    // cancelImageTask or a new request into the same view. The caller sees it as a
                    // cancel.
                    super.onLoadCleared(placeholder);
                    if (loadingListeners != null) {
                        loadingListeners.onLoadingCancelled(imageUri, imageView);
                    }
                    ProgressListenManager.getInstance().removeListener(imageUri);
                    if (imageView.getTag(configuration.getImageViewTagId()) != null) {
                        imageView.setTag(configuration.getImageViewTagId(), null);
                    }
                }
            });
        } else {

            requestBuilder.into(new SimpleTarget() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (loadingListeners != null && imageUri != null) {
                        loadingListeners.onLoadingStarted(imageUri, null);
                    }
                }

                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    // Here completion and listener removal happen only for a BitmapDrawable
                    // result, a non-null listener and a non-null URI; other results are dropped
                    // silently.
                    if (loadingListeners != null && resource instanceof BitmapDrawable && imageUri != null) {
                        loadingListeners.onLoadingComplete(imageUri, null, ((BitmapDrawable) resource).getBitmap());
                        ProgressListenManager.getInstance().removeListener(imageUri);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (loadingListeners != null && imageUri != null) {
                        loadingListeners.onLoadingFailed(imageUri, null, null);
                        ProgressListenManager.getInstance().removeListener(imageUri);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    if (loadingListeners != null && imageUri != null) {
                        ProgressListenManager.getInstance().removeListener(imageUri);
                    }
                }
            });

        }
    }

    /**
     * Loads an animated image through asGif2 with the decoded resource kept in the disk cache and
     * ARGB_8888 decoding. The tag is set to the model object itself rather than a translated URI.
     * The off-main branch builds and runs the same request inside the posted Runnable.
     */
    @Override
    public void loadGifImage(final Object url, final ImageView imageView, final int width, final int height, final RequestListener requestListener) {
        if (url == null) {
            return;
        }

        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlideRequest requestBuilder =
                            glideRequests.asGif2().load(url)
                                    .onlyRetrieveFromCache(false)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                                    .listener(requestListener);
                    if (imageView != null) {
                        imageView.setTag(configuration.getImageViewTagId(), url);
                    }
                    // Unlike loadImageGlide, one positive side is enough to apply the override, so
                    // (200, 0) calls override(200, 0).
                    if (width > 0 || height > 0) {
                        requestBuilder = requestBuilder.override(width, height);
                    }

                    // Without a view, an empty SimpleTarget still runs the request; the result is
                    // dropped apart from whatever Glide caches under DiskCacheStrategy.RESOURCE.
                    if (imageView != null) {
                        requestBuilder.into(imageView);
                    } else {
                        requestBuilder.into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                            }
                        });
                    }

                }
            });

            return;
        }
        GlideRequest requestBuilder =
                glideRequests.asGif2().load(url)
                        .onlyRetrieveFromCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .format(DecodeFormat.PREFER_ARGB_8888).listener(requestListener);

        if (imageView != null) {
            imageView.setTag(configuration.getImageViewTagId(), url);
        }
        if (width > 0 || height > 0) {
            requestBuilder = requestBuilder.override(width, height);
        }

        if (imageView != null) {
            requestBuilder.into(imageView);
        } else {
            requestBuilder.into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                }
            });
        }
    }

    /**
     * Decodes the model as a FrameSequenceDrawable at original size and waits for the future.
     * Interruption or a decode error is printed and yields null.
     */
    @Override
    public Drawable loadGifSync(Object imageUri) {
        Drawable bitmap = null;

        if (imageUri == null) {
            return null;
        }
        FutureTarget futureTarget = glideRequests.as(FrameSequenceDrawable.class).load(imageUri)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            // This blocks until decoding finishes, so it belongs off the main thread. The future
            // is cleared whether get() succeeds or fails.
            bitmap = (Drawable) futureTarget.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            glideRequests.clear(futureTarget);
        }
        return bitmap;
    }


    /**
     * String ids are translated to URLs; other models are passed through. The call blocks on
     * get(), and any exception, including a failed load, gives null, as does an empty string id.
     */
    @Override
    public Bitmap loadImageSync(Object id, int imageType) {
        Bitmap bitmap = null;
        String uri;
        if ((id instanceof String)) {
            if (TextUtils.isEmpty(String.valueOf(id))) {
                return null;
            }
            uri = configuration.getImageIdTranslater().generateImageUrl((String) id, imageType);
            id = uri;
        }
        try {
            bitmap = glideRequests.asBitmap().load(id).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads only from Glide's caches, so a cache miss fails the future and, through the catch,
     * returns null. The id is translated without an emptiness check.
     */
    @Override
    public Bitmap loadImageSyncCache(String id, int imageType) {
        Bitmap bitmap = null;
        String uri = configuration.getImageIdTranslater().generateImageUrl(id, imageType);
        try {
            bitmap = glideRequests.asBitmap().load(uri).onlyRetrieveFromCache(true).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Negative sizes become Target.SIZE_ORIGINAL and other values pass through: width -1 with
     * height 200 requests (SIZE_ORIGINAL, 200). Failures are logged and give null.
     */
    @Override
    public Bitmap loadImageSync(Object id, int imageType, int width, int height) {
        Bitmap bitmap = null;
        String uri;
        if ((id instanceof String)) {
            if (TextUtils.isEmpty(String.valueOf(id))) {
                return null;
            }
            uri = configuration.getImageIdTranslater().generateImageUrl((String) id, imageType);
            id = uri;
        }
        try {
            bitmap = glideRequests.asBitmap().load(id).submit(width >= 0 ? width : Target.SIZE_ORIGINAL, height >= 0 ? height : Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            LogUtils.e("loadImageSync", e);
        }
        return bitmap;
    }

    /**
     * Downloads the image without a view and reports through the listener. The builder is made on
     * the calling thread, and only into() is moved to the main thread.
     */
    @Override
    public void loadImage(String id, int rowImageType, final ImageLoadingListener loadingListeners) {
        if (TextUtils.isEmpty(id)) {
            LogUtils.i("error: empty image id");
            return;
        }
        final String imageUri;
        imageUri = configuration.getImageIdTranslater().generateImageUrl(id, rowImageType);

        final GlideRequest requestBuilder = glideRequests.load(imageUri).onlyRetrieveFromCache(false)
                .dontAnimate();
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadInto(requestBuilder, imageUri, loadingListeners);
                }
            });

        } else {
            loadInto(requestBuilder, imageUri, loadingListeners);
        }
    }

    /**
     * Completion is reported only for BitmapDrawable results, and no progress listener is involved
     * in this path.
     */
    private void loadInto(GlideRequest requestBuilder, final String imageUri, final ImageLoadingListener loadingListeners) {
        requestBuilder.into(new SimpleTarget() {

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (loadingListeners != null) {
                    loadingListeners.onLoadingStarted(imageUri, null);
                }
            }

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                if (loadingListeners != null && resource instanceof BitmapDrawable) {
                    loadingListeners.onLoadingComplete(imageUri, null, ((BitmapDrawable) resource).getBitmap());
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (loadingListeners != null) {
                    loadingListeners.onLoadingFailed(imageUri, null, null);
                }
            }
        });
    }

    /**
     * Blocks until Glide has fetched the source into its disk cache and returns that file. An
     * empty string id or any exception gives null.
     */
    @Override
    public File loadIntoFile(Object id, int rowImageType) {
        String uri = "";
        if ((id instanceof String)) {
            if (TextUtils.isEmpty(String.valueOf(id))) {
                return null;
            }
            uri = configuration.getImageIdTranslater().generateImageUrl((String) id, rowImageType);
            id = uri;
        }
        try {
            return glideRequests.load(id)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clearing the view's request fires the ImageViewTarget's onLoadCleared, which reports a
     * cancel and resets the tag.
     */
    @Override
    public void cancelImageTask(View imageView) {
        glideRequests.clear(imageView);

    }


    /**
     * Invokes the request manager's onStop lifecycle callback, which in Glide pauses its requests
     * rather than discarding them.
     */
    @Override
    public void cancelAllTasks() {
        glideRequests.onStop();
    }

    /**
     * Pairs with resume; paused requests stay queued until resumeRequests.
     */
    @Override
    public void pause() {
        glideRequests.pauseRequests();
    }

    @Override
    public void resume() {
        glideRequests.resumeRequests();
    }

    /**
     * Holds the size worked out in initImageLoader, or the 5 MB floor before it runs.
     */
    public int getMaxMemorySize() {
        return maxMemory;
    }


    /**
     * Levels at or above TRIM_MEMORY_BACKGROUND (40) empty the BitmapMemoryCache.
     * TRIM_MEMORY_UI_HIDDEN (20) up to 39, or exactly TRIM_MEMORY_RUNNING_CRITICAL (15), trims it
     * to half the maximum, for example 20,132,659 / 2 = 10,066,329 bytes. Other levels, such as 5
     * or 10, leave it unchanged, and Glide's own cache is not touched here.
     */
    @Override
    public void trimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            if (memoryCache != null) {
                memoryCache.clearAll();
            }
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (memoryCache != null) {
                memoryCache.trimToSize(getMaxMemorySize() / 2);
            }
        }

    }
}
