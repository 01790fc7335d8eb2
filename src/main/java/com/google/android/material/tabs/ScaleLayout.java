package com.google.android.material.tabs;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** Holds one tab view centred and scales it without changing the tab's own size. */
public class ScaleLayout extends FrameLayout {

    private final View child;

    public ScaleLayout(View child) {
        super(child.getContext());
        this.child = child;
        addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setChildScale(float sx, float sy) {
        child.setScaleX(sx);
        child.setScaleY(sy);
    }
}
