/*
 * Holds image loader settings assembled by the nested Builder. Setters store values on the
 * builder, build() fills defaults for an empty picture suffix and a missing id translater, and the
 * constructor copies the builder fields into this object. The fields are package-private and
 * exposed through getters with no setters, so a built configuration can be changed only by code in
 * the same package.
 */
package com.biz.imageloader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class ImageLoaderConfiguration {
    Context context;
    File cacheDir;
    int maxDiskCacheSize;
    @Deprecated ImageLoadCallback imageLoadCallback;

    int appVersion;
    String pictureSufix;
    int imageViewTagId;
    int imageViewDefautRes;
    int imageViewDefautRoundRes;
    IImageIdTranslater imageIdTranslater;

    int imageTypeDrawable; // 默认的小图标显示

    /**
     * Null when cacheDir was never set on the builder; build() supplies no default.
     */
    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * Null unless it was set on the builder.
     */
    public Context getContext() {
        return context;
    }

    /**
     * 0 when not set on the builder; no default is applied.
     */
    public int getMaxDiskCacheSize() {
        return maxDiskCacheSize;
    }

    public int getAppVersion() {
        return appVersion;
    }

    /**
     * Never null after build(), because a pass-through translater is substituted when none was
     * given.
     */
    public IImageIdTranslater getImageIdTranslater() {
        return imageIdTranslater;
    }


    /**
     * Never null or empty after build(); defaults to ".jpg_".
     */
    public String getPictureSufix() {
        return pictureSufix;
    }

    public int getImageViewDefautRes() {
        return imageViewDefautRes;
    }

    /**
     * 0 when not set on the builder.
     */
    public int getImageViewTagId() {
        return imageViewTagId;
    }

    public int getImageViewDefautRoundRes() {
        return imageViewDefautRoundRes;
    }

    public int getImageTypeDrawable() {
        return imageTypeDrawable;
    }

    /**
     * Reachable only through build(), which runs the defaulting step first, so the copied suffix
     * and translater are already filled in.
     */
    private ImageLoaderConfiguration(Builder builder) {
        context = builder.context;

        maxDiskCacheSize = builder.maxDiskCacheSize;
        appVersion = builder.appVersion;
        imageViewTagId = builder.imageViewTagId;
        imageViewDefautRes = builder.imageViewDefautRes;
        imageViewDefautRoundRes = builder.imageViewDefautRoundRes;
        imageTypeDrawable = builder.imageTypeDrawable;
        pictureSufix = builder.pictureSufix;
        cacheDir = builder.cacheDir;
        imageIdTranslater = builder.imageIdTranslater;
        imageLoadCallback = builder.imageLoadCallback;
    }

    /**
     * Each setter stores its argument without checks and returns this for chaining; unset ints
     * stay 0 and unset references stay null.
     */
    public static class Builder {
        Context context;
        File cacheDir;
        int maxDiskCacheSize;
        int appVersion;
        boolean resetViewBeforeLoading;
        IHttpClient httpClient;
        @Deprecated ImageLoadCallback imageLoadCallback;
        int imageViewDefautRes;
        int imageViewTagId;
        int imageViewDefautRoundRes;

        int imageTypeDrawable;
        String pictureSufix;
        IImageIdTranslater imageIdTranslater;

        public Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder maxDiskCacheSize(int maxDiskCacheSize) {
            this.maxDiskCacheSize = maxDiskCacheSize;
            return this;
        }
        @Deprecated
        public Builder callBack(ImageLoadCallback imageLoadCallback) {
            this.imageLoadCallback = imageLoadCallback;
            return this;
        }

        public Builder appVersion(int appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder imageViewTagId(int imageViewTagId) {
            this.imageViewTagId = imageViewTagId;
            return this;
        }

        public Builder imageViewDefautRes(int imageViewDefautRes) {
            this.imageViewDefautRes = imageViewDefautRes;
            return this;
        }

        public Builder imageViewDefautRoundRes(int imageViewDefautRoundRes) {
            this.imageViewDefautRoundRes = imageViewDefautRoundRes;
            return this;
        }

        public Builder imageTypeDrawable(int imageTypeDrawable) {
            this.imageTypeDrawable = imageTypeDrawable;
            return this;
        }

        public Builder pictureSufix(String pictureSufix) {
            this.pictureSufix = pictureSufix;
            return this;
        }

        public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
            this.resetViewBeforeLoading = resetViewBeforeLoading;
            return this;
        }

        public Builder httpClient(IHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder cacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder imageIdTranslater(IImageIdTranslater imageIdTranslater) {
            this.imageIdTranslater = imageIdTranslater;
            return this;
        }

        /**
         * Defaults are written into the builder itself, so later builds from the same builder
         * reuse them.
         */
        public ImageLoaderConfiguration build() {
            initEmptyFieldsWithDefaultValues();
            return new ImageLoaderConfiguration(this);
        }

        private void initEmptyFieldsWithDefaultValues() {

            // TextUtils.isEmpty treats both null and "" as empty, so either one becomes ".jpg_".
            if (TextUtils.isEmpty(pictureSufix)) {
                pictureSufix = ".jpg_";
            }
            if (imageIdTranslater == null) {
                // In this fallback, generateImageUrl returns the id unchanged, e.g. "abc" for
                // "abc" whatever the type, and generateDiskFile returns null, so callers must
                // handle a null File.
                imageIdTranslater = new IImageIdTranslater() {
                    @Override
                    public String generateImageUrl(String id, @BitmapUtils.ImageType int type) {
                        return id;
                    }

                    @Override
                    public File generateDiskFile(String id, @BitmapUtils.ImageType int type) {
                        return null;
                    }

                };
            }

        }

    }
}
