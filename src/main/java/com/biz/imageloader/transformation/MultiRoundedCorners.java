/*
 * Fits a bitmap to the requested size by the chosen scale type, then draws it through a path whose
 * four corners each take their own radius, so the pixels outside the corners stay transparent.
 * equals, hashCode and updateDiskCacheKey all cover the four radii and the scale type, so Glide
 * treats instances with equal settings as one transformation in its caches.
 */
package com.biz.imageloader.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Fits the bitmap as the view's scale type would, then rounds each corner by its own radius in
 * px. The argument order is left-top, left-bottom, right-top, right-bottom.
 */
public class MultiRoundedCorners extends BitmapTransformation {
    private static final String ID = "com.biz.imageloader.transformation.MultiRoundedCorners";
    /**
     * Fed into the disk cache key before the numbers, so these keys differ from those of other
     * transformations with the same numbers.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int leftTop;
    private final int leftBottom;
    private final int rightTop;
    private final int rightBottom;
    private final ImageView.ScaleType scaleType;

    public MultiRoundedCorners(int leftTop, int leftBottom, int rightTop, int rightBottom, ImageView.ScaleType scaleType) {
        this.leftTop = leftTop;
        this.leftBottom = leftBottom;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
        // A null scale type becomes FIT_CENTER, so scaleType is never null afterwards and
        // ordinal() can be called on it in hashCode and updateDiskCacheKey; an instance made with
        // null equals one made with FIT_CENTER.
        this.scaleType = scaleType == null ? ImageView.ScaleType.FIT_CENTER : scaleType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap fitted;
        switch (scaleType) {
            case CENTER_CROP:
                fitted = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
                break;
            case CENTER_INSIDE:
                fitted = TransformationUtils.centerInside(pool, toTransform, outWidth, outHeight);
                break;
            case FIT_XY:
                fitted = Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, true);
                break;
            // FIT_CENTER and every scale type not named above (CENTER, MATRIX, FIT_START, FIT_END)
            // are fitted as FIT_CENTER.
            default:
                fitted = TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
                break;
        }
        // The output takes the fitted bitmap's size, not outWidth by outHeight, since
        // CENTER_INSIDE and FIT_CENTER can leave it smaller; ARGB_8888 with alpha keeps the
        // cut-off corners transparent.
        Bitmap result = pool.get(fitted.getWidth(), fitted.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(fitted, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        // addRoundRect takes x and y radius pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. E.g. constructor radii (10, 0, 20, 0) round top-left by 10 px
        // and top-right by 20 px, and leave both bottom corners square.
        path.addRoundRect(new RectF(0, 0, fitted.getWidth(), fitted.getHeight()), new float[]{
                leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom}, Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        // Detaches the canvas from result before result is returned.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MultiRoundedCorners)) {
            return false;
        }
        MultiRoundedCorners other = (MultiRoundedCorners) o;
        return leftTop == other.leftTop && leftBottom == other.leftBottom && rightTop == other.rightTop
                && rightBottom == other.rightBottom && scaleType == other.scaleType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + 31 * (leftTop + 31 * (leftBottom + 31 * (rightTop + 31 * (rightBottom + 31 * scaleType.ordinal()))));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Five ints at four bytes each fill the 20-byte buffer exactly.
        messageDigest.update(ByteBuffer.allocate(20).putInt(leftTop).putInt(leftBottom).putInt(rightTop)
                .putInt(rightBottom).putInt(scaleType.ordinal()).array());
    }
}
