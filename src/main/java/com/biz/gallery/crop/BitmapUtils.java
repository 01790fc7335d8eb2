/*
 * Decodes images from content Uris in two passes: a bounds-only read feeds sampleSize, then a real
 * decode runs at that sample. rotateBitmapByExif separately turns a decoded bitmap by the EXIF
 * orientation read from the same Uri. Results come back in small holders carrying the sample or
 * the degrees applied.
 */
package com.biz.gallery.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding an image Uri at a bounded size, and turning it upright by its EXIF orientation.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes the image at the largest power-of-two sample that still covers reqWidth x reqHeight.
     */
    public static BitmapSampled decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Each pass opens its own stream, because the bounds pass has already consumed the first
        // one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // Decoding returns null rather than throwing on unreadable data, so that case is
            // turned into an IOException here.
            if (bitmap == null) {
                throw new IOException("cannot decode " + uri);
            }
            return new BitmapSampled(bitmap, options.inSampleSize);
        }
    }

    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        // Doubles while both halved sides still reach the request: 4000x3000 with 1000x700 goes 1,
        // 2, 4 and stops because 4000/8 is below 1000. A zero or negative request keeps 1.
        while (reqWidth > 0 && reqHeight > 0 && width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The bitmap turned upright by the EXIF orientation of the image at uri (unchanged when there
     * is none), with the degrees it was turned.
     */
    public static RotateBitmapResult rotateBitmapByExif(Bitmap bitmap, Context context, Uri uri) {
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                degrees = new ExifInterface(in).getRotationDegrees();
            }
        } catch (IOException ignored) {
        }
        if (degrees == 0) {
            return new RotateBitmapResult(bitmap, 0);
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // Builds a new rotated bitmap with filtering; for 90 or 270 degrees its width and height
        // are swapped.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return new RotateBitmapResult(rotated, degrees);
    }

    public static final class BitmapSampled {
        public final Bitmap bitmap;
        public final int sampleSize;

        BitmapSampled(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    public static final class RotateBitmapResult {
        public final Bitmap bitmap;
        public final int degrees;

        RotateBitmapResult(Bitmap bitmap, int degrees) {
            this.bitmap = bitmap;
            this.degrees = degrees;
        }
    }
}
