/*
 * RecyclerView helper: ForceLtrHelper sets the direction, and each applySkin also notifies the
 * current adapter so that bound items are rebound under the new settings. loadFromAttributes must
 * run before applySkin.
 */
package com.biz.skinlib.helper;

import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SkinCompatRecyclerHelper extends BaseSkinCompatHelper {

    private final static String TAG = SkinCompatImageHelper.class.getSimpleName();

    private final RecyclerView mView;

    private ForceLtrHelper helper;


    public SkinCompatRecyclerHelper(RecyclerView mView) {
        this.mView = mView;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {

        helper = new ForceLtrHelper(mView, attrs, defStyleAttr);

        applySkin();
    }

    @Override
    public void applySkin() {
        helper.setViewDirection(mView);
        // An adapter may not be attached yet at inflation; the notification is skipped then.
        if (null != mView.getAdapter()) {
            mView.getAdapter().notifyDataSetChanged();
        }
    }

}
