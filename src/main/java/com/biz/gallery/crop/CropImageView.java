/*
 * Adds shape and guideline options to ImageCropView. OVAL switches the base class to round mode,
 * and a touch flag kept by onTouchEvent decides whether ON_TOUCH guidelines draw inside the frame.
 * Gestures themselves are still handled by the base class.
 */
package com.biz.gallery.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

/**
 * The crop view of CropImageActivity: an ImageCropView whose frame is a rectangle or an oval, with
 * rule-of-thirds guidelines shown always, never, or while touched.
 */
public class CropImageView extends ImageCropView {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private Guidelines mGuidelines = Guidelines.ON_TOUCH;
    private boolean mTouching;
    private final Paint mGuidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGuidelinePaint.setColor(0xAAFFFFFF);
        // Lines are one density-independent pixel wide.
        mGuidelinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setCropShape(CropShape cropShape) {
        setmIsRoundCropMode(cropShape == CropShape.OVAL);
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    /**
     * The part of the image inside the crop window; null without an image.
     */
    public Bitmap getCroppedImage() {
        Pair<RectF, Bitmap> info = getCroppedInfo();
        return info == null ? null : info.second;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Down and move set the flag, and up or cancel clear it; the redraw shows or hides
        // ON_TOUCH lines at once.
        mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        invalidate();
        return super.onTouchEvent(event);
    }

    @Override
    protected void drawInsideFrame(Canvas canvas, RectF frame) {
        // OFF never draws, ON_TOUCH draws only while a finger is down, and ON always draws.
        if (mGuidelines == Guidelines.OFF || (mGuidelines == Guidelines.ON_TOUCH && !mTouching)) {
            return;
        }
        for (int i = 1; i < 3; i++) {
            // Lines split the frame into thirds: a frame at left 100 that is 900 wide gets
            // vertical lines at x 400 and 700.
            float x = frame.left + frame.width() * i / 3;
            float y = frame.top + frame.height() * i / 3;
            canvas.drawLine(x, frame.top, x, frame.bottom, mGuidelinePaint);
            canvas.drawLine(frame.left, y, frame.right, y, mGuidelinePaint);
        }
    }
}
