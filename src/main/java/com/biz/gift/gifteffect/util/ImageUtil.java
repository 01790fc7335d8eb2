/*
 * Decodes an image file into a Bitmap and turns any error during decoding, including running out
 * of memory, into null.
 */
package com.biz.gift.gifteffect.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

    /**
     * 解码失败时返回 null
     */
    public static Bitmap decodeFile(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
        }
        return bitmap;
    }
}
