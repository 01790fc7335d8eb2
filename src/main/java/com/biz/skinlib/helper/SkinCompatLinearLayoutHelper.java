/*
 * LinearLayout helper that leaves the direction to ForceLtrHelper. loadFromAttributes must run
 * before applySkin, because it creates that helper.
 */
package com.biz.skinlib.helper;

import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SkinCompatLinearLayoutHelper extends BaseSkinCompatHelper {

    private ForceLtrHelper helper;

    private LinearLayout mView;

    public SkinCompatLinearLayoutHelper(LinearLayout mView) {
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
