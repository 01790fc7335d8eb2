/*
 * Gives every grid item an inset of halfSpacing on all four sides, so neighbours sit twice that
 * apart: a value of 8 gives 16 between items and 8 at the outer edges.
 */
package com.biz.gallery.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 九宫格分割线（每项四周均为半个间距）
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int mHalfSpacing;

    public GridItemDecoration(int halfSpacing) {
        mHalfSpacing = halfSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfSpacing, mHalfSpacing, mHalfSpacing, mHalfSpacing);
    }
}
