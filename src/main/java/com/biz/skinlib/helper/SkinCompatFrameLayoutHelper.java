/*
 * FrameLayout helper that leaves the direction to ForceLtrHelper. loadFromAttributes must run
 * before applySkin, because it creates that helper.
 */
package com.biz.skinlib.helper;

import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SkinCompatFrameLayoutHelper extends BaseSkinCompatHelper {

    private FrameLayout mView;

    private ForceLtrHelper helper;

    public SkinCompatFrameLayoutHelper(FrameLayout mView) {
        this.mView = mView;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {

        // Attributes are read once here; later skin changes reuse the stored flag.
        helper = new ForceLtrHelper(mView, attrs, defStyleAttr);

        applySkin();
    }

    @Override
    public void applySkin() {
        helper.setViewDirection(mView);
    }
}
