/*
 * Decides the layout direction for container views. A force_direction attribute, read once at
 * construction, pins the view to left-to-right. Otherwise setViewDirection follows SkinKit's
 * right-to-left setting each time it is called. Layout helpers create it in loadFromAttributes and
 * call setViewDirection from applySkin.
 */
package com.biz.skinlib.helper;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.biz.skinlib.R;
import com.biz.skinlib.SkinKit;

/**
 * 强制设置布局从左到又
 * demo:
 * private ForceLtrHelper ltrHelper;
 * <p>
 * ltrHelper = new ForceLtrHelper(mView, attrs, defStyleAttr);
 */
public class ForceLtrHelper {

    private boolean forceDirectionLTR = false;

    public ForceLtrHelper(View mView, AttributeSet attrs, int defStyleAttr) {

        // With no attributes, as for a view built in code, the flag stays false and the view
        // follows the skin.
        if (null != attrs) {
            TypedArray typedArray = null;
            try {
                typedArray = mView.getContext().obtainStyledAttributes(attrs, R.styleable.ForceLtrHelper
                        , defStyleAttr, 0);
                forceDirectionLTR = typedArray.getBoolean(R.styleable.ForceLtrHelper_force_direction, false);
            } finally {
                if (null != typedArray) {
                    typedArray.recycle();
                }
            }
        }

    }


    protected void setViewDirection(View view) {
        if (view == null) {
            return;
        }
        if (forceDirectionLTR) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            if (SkinKit.getInstance().isAr()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }
}
