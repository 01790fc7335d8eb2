/*
 * Draws the image's bitmap scaled to fit and centred in the view, optionally rotated about the Y
 * axis through a 3D Camera so it appears to turn in depth. onDraw rebuilds the matrix on each
 * draw: a fit-centre mapping using the size from onSizeChanged, followed by the camera rotation
 * pivoted on the view centre. The bitmap is read lazily from the current drawable and cached until
 * a new drawable is set.
 */
package com.biz.gift.gifteffect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.biz.utils.module_log.LogUtils;

/**
 * 支持绕Y轴旋转的ImageView，可设置图片旋转角度
 */
public class GiftImageView extends AppCompatImageView {

    private Bitmap bitmap;
    private Camera mCamera;
    private Matrix mMatrix;
    private Matrix rotateMatrix;
    /**
     * -1 is the sentinel for no rotation; any other value is passed as degrees to Camera.rotateY.
     */
    private float mDegree = -1;
    /**
     * View的宽度
     */
    private int width;

    /**
     * View的高度
     */
    private int height;

    public GiftImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GiftImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftImageView(Context context) {
        this(context, null);
    }

    private void init() {
        mCamera = new Camera();
        mMatrix = new Matrix();
        rotateMatrix = new Matrix();
    }

    /**
     * 设置绕Y轴旋转角度
     *
     * @param degree 角度值
     */
    public void setRotateDegree(float degree) {
        mDegree = degree;
        invalidate();
    }

    /**
     * Does not call super, so only the cached bitmap is drawn, and nothing appears when the
     * drawable is not a BitmapDrawable.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        bitmap = getBitmap();
        mMatrix.reset();
        resetFitCenter();

        //变换
        if (mDegree != -1) {
            mCamera.save();
            mCamera.rotateY(mDegree);
            mCamera.getMatrix(rotateMatrix);
            mCamera.restore();
            if (width != 0 && height != 0) {
                // Moves the pivot to the view centre: for a 200×100 view the bitmap is shifted by
                // (-100,-50), rotated, then shifted back by (100,50). The negation happens before
                // the shift, so an odd width of 201 gives -101.
                rotateMatrix.preTranslate(-width >> 1, -height >> 1);
                rotateMatrix.postTranslate(width >> 1, height >> 1);
            }
        }

        // Post-concatenation applies the rotation after the fit-centre scaling, so the turn acts
        // on the already placed image.
        mMatrix.postConcat(rotateMatrix);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, mMatrix, null);
        }
    }

    /**
     * 重置Matrix的起始参数
     */
    private void resetFitCenter() {
        if (bitmap != null) {
            // CENTER keeps the aspect ratio: a 100×50 bitmap in a 200×200 view is scaled by 2 to
            // 200×100 and offset 50 down.
            mMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
    }

    private Bitmap getBitmap() {
        try {
            if (bitmap == null) {
                // A non-bitmap or missing drawable throws here; the exception is swallowed and
                // null is returned, so onDraw draws nothing.
                bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            }
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d("kkkkkkkk", "w:%s  h:%s", w, h);
        width = w;
        height = h;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clears the cache so the next onDraw re-reads the bitmap from the new drawable.
        bitmap = null;
    }

    @Override
    public void setImageResource(int resId) {
        try {
            super.setImageResource(resId);
        } catch (java.lang.OutOfMemoryError e) {
            LogUtils.e(e.toString());
        }
    }
}
