/*
 * ImageView helper for right-to-left display. At inflation it stores the normal image resource,
 * the right-to-left image resource and a reverse flag; applySkin then sets the direction and swaps
 * the image. reverseArCanvas flips a given canvas horizontally only when the skin is right-to-left
 * and srcReverse was set, so it affects whatever is drawn on that canvas afterwards.
 */
package com.biz.skinlib.helper;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.biz.skinlib.R;
import com.biz.skinlib.SkinKit;
import com.biz.utils.module_log.LogUtils;

/**
 * Reverse canvas
 */
public class SkinCompatImageHelper extends BaseSkinCompatHelper {

    private final static String TAG = SkinCompatImageHelper.class.getSimpleName();

    private final ImageView mView;

    private int mSrcResId = 0;

    private int mArSrcResId = 0;

    private boolean isReverse = false;

    public SkinCompatImageHelper(ImageView mView) {
        this.mView = mView;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {

        TypedArray typedArray = null;
        try {
            typedArray = mView.getContext().obtainStyledAttributes(attrs, R.styleable.SkinCompatImageHelper
                    , defStyleAttr, 0);
            // A missing attribute reads as 0. Without a srcRtl resource, applySkin changes no
            // image in either direction.
            mSrcResId = typedArray.getResourceId(R.styleable.SkinCompatImageHelper_android_src, 0);
            mArSrcResId = typedArray.getResourceId(R.styleable.SkinCompatImageHelper_srcRtl, 0);
            isReverse = typedArray.getBoolean(R.styleable.SkinCompatImageHelper_srcReverse, false);
        } finally {
            if (null != typedArray) {
                typedArray.recycle();
            }
        }

        applySkin();
    }

    @Override
    public void applySkin() {
        // Any exception is logged as a warning rather than propagated to the caller.
        try {
            if (SkinKit.getInstance().isAr()) {
                mView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                mView.setTextDirection(View.TEXT_DIRECTION_RTL);
                if (mArSrcResId != 0)
                    mView.setImageResource(mArSrcResId);
            } else {
                mView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                mView.setTextDirection(View.TEXT_DIRECTION_LTR);
                if (mArSrcResId != 0)
                    mView.setImageResource(mSrcResId);
            }
        } catch (Exception ex) {
            LogUtils.w(ex.toString());
        }
    }


    /**
     * set canvas direction
     */
    public void reverseArCanvas(Canvas canvas) {

        try {
            // Both conditions must hold; with a left-to-right skin the canvas is left untouched.
            if (SkinKit.getInstance().isAr() && isReverse) {
                if (null != mView) {
                    // Scales x by -1 around the view centre: for a 200x100 view the pivot is (100,
                    // 50), so a point at x=30 is drawn at x=170.
                    canvas.scale(-1, 1, mView.getWidth() / 2f, mView.getHeight() / 2f);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }

    }
}
