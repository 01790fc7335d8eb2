/*
 * Makes a ConstraintLayout's height follow its width. The ratio attribute is read once at
 * construction and defaults to 1. On each measure pass with an exact width, the height spec is
 * replaced by an exact height derived from that width before ConstraintLayout lays out its
 * children.
 */
package com.biz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class RatioConstraintLayout extends ConstraintLayout {

    /**
     * Multiplier from width to height. It stays 1 when no attributes are given, so the view
     * measures square under an exact width.
     */
    private float ratio = 1f;

    public RatioConstraintLayout(Context context) {
        this(context, null);
    }

    public RatioConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        if (attrs == null || getContext() == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RatioConstraintLayout, defStyleAttr, 0);
        ratio = array.getFloat(R.styleable.RatioConstraintLayout_ratio, 1f);
        array.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Only an exact width drives the height; with AT_MOST or UNSPECIFIED width, the incoming
        // height spec passes through unchanged. Example: width 300 with ratio 0.5 gives (int)(150
        // + 0.5) = 150, so the height spec becomes EXACTLY 150 unless getMinimumHeight is larger.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            int w = View.MeasureSpec.getSize(widthMeasureSpec);
            // height = width * ratio, rounded, but never below the minimum height
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.max((int) (w * ratio + .5f), getMinimumHeight()),
                    View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
