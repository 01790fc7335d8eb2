package com.biz.imageloader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class BitmapUtils {

    /**
     * Marks an int as an image type, the id space an IImageIdTranslater maps (with
     * ImageType.IMAGE_TYPE_DRAWABLE for drawable resource ids).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageType {
    }

    private BitmapUtils() {
    }
}
