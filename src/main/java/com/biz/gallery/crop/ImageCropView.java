/*
 * Keeps a crop frame centred in the view with an image matrix under it. layoutCrop sizes the frame
 * from the aspect ratio and fits the image to cover it, gestures translate or scale the matrix,
 * and applyMatrix pushes the image back so the frame stays covered before showing it.
 * getCroppedInfo inverts the same matrix to map the frame into bitmap pixels. Any new bitmap, size
 * or aspect ratio reruns layoutCrop and resets pan and zoom.
 */
package com.biz.gallery.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;

/**
 * Crop view: a fixed crop frame of the set aspect ratio (round or square-cornered) in the middle,
 * the image under it moved by dragging and zoomed by pinching (or double tap), always covering the
 * frame. getCroppedInfo gives the framed part of the image.
 */
public class ImageCropView extends AppCompatImageView {

    private static final int MAX_DECODE_SIZE = 2048;
    /**
     * Zoom limit as a multiple of minScale, not an absolute scale.
     */
    private static final float MAX_ZOOM = 4f;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final RectF mCropRect = new RectF();
    private int mAspectWidth = 1;
    private int mAspectHeight = 1;
    private boolean mIsRoundCropMode;
    private boolean mDoubleTapEnabled;
    private final Paint mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type makes the view draw through setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        mOverlayPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are old position minus new, so they are negated to move the
                // image with the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mDoubleTapEnabled || mBitmap == null) {
                    return false;
                }
                // Toggles between two levels: with minScale 0.5, a double tap at 0.5 zooms to 1.0,
                // and one at 1.0 (above 0.75) returns to 0.5.
                float target = getScale() > minScale() * 1.5f ? minScale() : minScale() * 2;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setmIsRoundCropMode(boolean roundCropMode) {
        mIsRoundCropMode = roundCropMode;
        invalidate();
    }

    public void setDoubleTapEnabled(boolean enabled) {
        mDoubleTapEnabled = enabled;
    }

    /**
     * Shows the image file, decoded at most MAX_DECODE_SIZE on a side and turned upright.
     */
    public void setImageFilePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtils.sampleSize(options.outWidth, options.outHeight, MAX_DECODE_SIZE, MAX_DECODE_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            bitmap = BitmapUtils.rotateBitmapByExif(bitmap, getContext(), Uri.fromFile(new File(path))).bitmap;
        }
        // A failed decode passes null, leaving no image, so gestures and getCroppedInfo do
        // nothing.
        setImageBitmap(bitmap);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        layoutCrop();
    }

    /**
     * The crop frame's width to height, e.g. 640, 640 for a square.
     */
    public void setAspectRatio(int aspectWidth, int aspectHeight) {
        if (aspectWidth > 0 && aspectHeight > 0) {
            mAspectWidth = aspectWidth;
            mAspectHeight = aspectHeight;
            layoutCrop();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCrop();
    }

    /**
     * Centres the largest frame of the aspect ratio that fits the view, and the image covering it.
     */
    private void layoutCrop() {
        int width = getWidth();
        int height = getHeight();
        // Before the first layout the size is zero; onSizeChanged reruns this once the size is
        // known.
        if (width == 0 || height == 0) {
            return;
        }
        float frameWidth = width;
        // Takes the full width first: a 1080x1920 view with aspect 1:2 would need a height of
        // 2160, so the height is capped at 1920 and the width becomes 960.
        float frameHeight = frameWidth * mAspectHeight / mAspectWidth;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = frameHeight * mAspectWidth / mAspectHeight;
        }
        mCropRect.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);
        if (mBitmap != null) {
            float scale = minScale();
            // setScale replaces the whole matrix, discarding earlier pan and zoom.
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate(mCropRect.centerX() - mBitmap.getWidth() * scale / 2,
                    mCropRect.centerY() - mBitmap.getHeight() * scale / 2);
            applyMatrix();
        }
    }

    private float minScale() {
        // Cover scale is the larger of the two ratios: a 1080x1080 frame over a 2000x1000 bitmap
        // gives max(0.54, 1.08) = 1.08, so the short side fills the frame exactly. It is valid
        // only with a bitmap set.
        return Math.max(mCropRect.width() / mBitmap.getWidth(), mCropRect.height() / mBitmap.getHeight());
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // MSCALE_X is the scale because the matrix only ever holds uniform scale and translation.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (mBitmap == null) {
            return;
        }
        // Clamps the requested scale between minScale and MAX_ZOOM times it, then applies only the
        // ratio to the current scale, about the focus point.
        float target = Math.max(minScale(), Math.min(getScale() * factor, minScale() * MAX_ZOOM));
        float real = target / getScale();
        mMatrix.postScale(real, real, focusX, focusY);
        applyMatrix();
    }

    /**
     * Moves the image back where it would leave part of the frame uncovered, then shows it.
     */
    private void applyMatrix() {
        if (mBitmap == null) {
            return;
        }
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        // At most one side per axis is corrected. The scale never drops below minScale, so the
        // image is at least as wide and tall as the frame, and fixing one edge cannot expose the
        // other.
        float dx = image.left > mCropRect.left ? mCropRect.left - image.left
                : image.right < mCropRect.right ? mCropRect.right - image.right : 0;
        float dy = image.top > mCropRect.top ? mCropRect.top - image.top
                : image.bottom < mCropRect.bottom ? mCropRect.bottom - image.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Drag handling is skipped while a pinch is in progress, so two fingers do not also pan
        // the image.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropRect.isEmpty()) {
            return;
        }
        Path outside = new Path();
        // Even-odd filling of the view rectangle plus the frame shape paints only outside the
        // frame, dimming everything but the crop area.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mIsRoundCropMode) {
            outside.addOval(mCropRect, Path.Direction.CW);
            canvas.drawPath(outside, mOverlayPaint);
            canvas.drawOval(mCropRect, mFramePaint);
        } else {
            outside.addRect(mCropRect, Path.Direction.CW);
            canvas.drawPath(outside, mOverlayPaint);
            canvas.drawRect(mCropRect, mFramePaint);
        }
        // Called after the overlay and border, so subclass guides sit on top.
        drawInsideFrame(canvas, mCropRect);
    }

    /**
     * Subclasses draw guides inside the frame here.
     */
    protected void drawInsideFrame(Canvas canvas, RectF frame) {
    }

    /**
     * The frame's rectangle in image pixels and that part of the image; null without an image.
     */
    public Pair<RectF, Bitmap> getCroppedInfo() {
        if (mBitmap == null || mCropRect.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates back to bitmap pixels.
        mMatrix.invert(inverse);
        RectF rect = new RectF(mCropRect);
        inverse.mapRect(rect);
        // Clips the rectangle to the bitmap, and returns null when the frame does not overlap the
        // bitmap at all.
        if (!rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
            return null;
        }
        int left = Math.round(rect.left);
        int top = Math.round(rect.top);
        // Rounding may push the edge one pixel past the bitmap, so the width is capped at what
        // remains right of left and kept at least 1: left 100 with a rounded width of 1001 in a
        // 1100-pixel bitmap becomes 1000.
        int width = Math.max(1, Math.min(Math.round(rect.width()), mBitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(rect.height()), mBitmap.getHeight() - top));
        // The returned rect keeps the unrounded float bounds.
        return new Pair<>(rect, Bitmap.createBitmap(mBitmap, left, top, width, height));
    }
}
