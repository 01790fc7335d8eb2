/*
 * The same two overrides as the grid wrapper, applied to a LinearLayoutManager: one layout error
 * type is caught, and predictive animations are off.
 */
package com.biz.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.utils.module_log.LogUtils;

/**
 * LinearLayoutManager that survives an adapter whose data changed without a matching
 * notification: the inconsistency RecyclerView throws during layout is logged, not rethrown.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any other exception type still propagates; after a catch, that layout pass keeps only
        // the children placed before the throw.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e(e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Without predictive animations there is no pre-layout pass, and changes animate without
        // positions predicted for off-screen items.
        return false;
    }
}
