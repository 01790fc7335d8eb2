/*
 * Adds spacing between RecyclerView items laid out by a GridLayoutManager or a
 * StaggeredGridLayoutManager, and can optionally paint the gaps. getItemOffsets skips leading
 * header positions, finds the span count, and splits the horizontal gap so that every column gets
 * the same total of left and right offsets. The top gap of the first row and the bottom gap of the
 * last row are switched by dividerTop and dividerBottom. onDraw paints divider rectangles only
 * after setDrawLine(true). The constructors set the gap sizes and paint colour, and the chained
 * setters adjust the header and edge rules.
 */
package com.biz.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * GridLayoutManager 和 StaggeredGridLayoutManager配置分割线
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * mDividerWidth is the horizontal gap between columns and mDividerHeight the vertical gap
     * between rows. The one- and two-argument constructors make them equal.
     */
    private int mDividerWidth, mDividerHeight;

    private boolean drawLine = false;

    /**
     * This is true by default, but with headerCount 0 nothing is skipped until setHeaderCount is
     * called.
     */
    private boolean hasHeader = true;

    private int headerCount = 0;

    private boolean dividerTop = false , dividerBottom = false;

    private Paint mPaint;

    /**
     * The paint is transparent here, so even with drawing enabled only the spacing shows.
     */
    public GridDividerItemDecoration(int dividerWidth) {
        this.mDividerWidth = dividerWidth;
        this.mDividerHeight = dividerWidth;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public GridDividerItemDecoration(int dividerWidth, int color) {
        this.mDividerWidth = dividerWidth;
        this.mDividerHeight = dividerWidth;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public GridDividerItemDecoration(int dividerWidth , int dividerHeight , int color) {
        this.mDividerWidth = dividerWidth;
        this.mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Assumes an adapter is attached. An empty adapter leaves all offsets at zero.
        int itemCount = parent.getAdapter().getItemCount();
        if (itemCount == 0) return;
        // The layout position is used, which matches the row and column the item occupies in the
        // current layout.
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // 是否有表头
        if (hasHeader) {
            // 是否表头，如果是则无需设置 item 偏移
            if (itemPosition < headerCount) return;
            // 计算去掉表头后的真实 position
            itemPosition -= headerCount;
            // The count is reduced too, so the last-row check considers only non-header items.
            itemCount -= headerCount;
        }
        int spanCount = getSpanCount(parent);
        boolean dividerLast = isLastRow(parent, itemPosition, spanCount, itemCount);
        // Example: 3 spans and width 30 give columnWidth 30*2/3 = 20 and rowWidth 10. Columns 0, 1
        // and 2 get left/right offsets of 0/20, 10/10 and 20/0, so each item loses 20px and every
        // gap between columns totals 30.
        int columnWidth = mDividerWidth * (spanCount - 1) / spanCount;
        int rowWidth = mDividerWidth - columnWidth;
        // The last row gets no bottom gap unless dividerBottom is set; every other row gets
        // mDividerHeight below it.
        int dividerHeight = (dividerLast && !dividerBottom) ? 0 :mDividerHeight;
        // Only the first row can get a top gap, and only when dividerTop is set.
        int dividerFirstHeight = isFirstRow(itemPosition, spanCount) && dividerTop ? mDividerHeight : 0;
        //设置偏移分割线间隔
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // Every span gets offsets from its span index, as in the grid case. Example: 2 spans,
            // width 20: span 0 gets right 10 and span 1 gets left 10.
            if (((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 0) {
                // For span 0 the general formula reduces to 0 on the outer edge and columnWidth on
                // the inner edge. In non-LTR layouts the two sides are swapped.
                if (ViewCompat.getLayoutDirection(parent) != ViewCompat.LAYOUT_DIRECTION_LTR) {
                    outRect.set(columnWidth - 0, dividerFirstHeight, 0, dividerHeight);
                } else {
                    outRect.set(0, dividerFirstHeight, columnWidth - 0, dividerHeight);
                }

            } else {
                int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                if (ViewCompat.getLayoutDirection(parent) != ViewCompat.LAYOUT_DIRECTION_LTR) {
                    outRect.set(columnWidth - spanIndex * rowWidth, dividerFirstHeight, spanIndex * rowWidth, dividerHeight);
                } else {
                    outRect.set(spanIndex * rowWidth, dividerFirstHeight, columnWidth - spanIndex * rowWidth, dividerHeight);
                }
            }
        } else if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // The column is taken as position modulo spanCount, so span sizes from a
            // SpanSizeLookup are not consulted.
            if (ViewCompat.getLayoutDirection(parent) != ViewCompat.LAYOUT_DIRECTION_LTR) {
                int columnIndex = itemPosition % spanCount;
                // The mirrored LTR values: with 3 spans and width 30, column 0 gets left 20 and
                // right 0.
                outRect.set(columnWidth - columnIndex * rowWidth, dividerFirstHeight, columnIndex * rowWidth, dividerHeight);
            } else {
                int columnIndex = itemPosition % spanCount;
                outRect.set(columnIndex * rowWidth, dividerFirstHeight, columnWidth - columnIndex * rowWidth, dividerHeight);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Without setDrawLine(true) the decoration only reserves space and draws nothing.
        if (!drawLine) {
            return;
        }
        draw(c, parent);
    }

    /**
     * 画线
     */
    private void draw(Canvas c, RecyclerView parent) {
        // Only the children currently attached are painted, so off-screen items cost nothing.
        int count = parent.getChildCount();
        //开始绘制
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            //是否最后一行
            boolean lastRow = isLastRow(parent, lp.getViewLayoutPosition(), getSpanCount(parent), parent.getAdapter().getItemCount());
            int left = child.getLeft();
            int right = child.getRight();
            // The horizontal strip starts below the child's bottom margin and is mDividerHeight
            // tall. It collapses to zero height on the last row.
            int top = child.getBottom() + lp.bottomMargin;
            int bottom = top + mDividerHeight;
            if (lastRow) {
                bottom = top;
            }
            //绘制下分割线
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
            // The variables are reused for the vertical strip: left holds the child's top, top
            // holds the strip's lower edge, right holds the strip's start and bottom holds its
            // end. That is why drawRect below takes them as (right, left, bottom, top).
            left = child.getTop();
            top = child.getBottom() + mDividerHeight;
            right = child.getRight() + lp.rightMargin;
            bottom = right + mDividerWidth;
            if (lastRow) {
                top = child.getBottom();
            }
            //绘制右分割线
            if (mPaint != null) {
                // Paints a strip mDividerWidth wide just past the child's right margin. It runs
                // from the child's top to below the row gap, or only to the child's bottom on the
                // last row.
                c.drawRect(right, left, bottom, top, mPaint);
            }
        }
    }

    /**
     * 是否最后一列
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        // For a grid, true at positions where (pos+1) is a multiple of spanCount; with 3 spans
        // these are 2, 5, 8. For a horizontal staggered layout, the count is rounded down to a
        // multiple of spanCount; with 7 items and 3 spans, positions 6 and later match.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return (pos + 1) % spanCount == 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return (pos + 1) % spanCount == 0;
            } else {
                childCount = childCount - childCount % spanCount;
                return pos >= childCount;
            }
        }
        return false;
    }

    /**
     * 是否最后一行
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // rowCount is the ceiling of childCount / spanCount. Example: 7 items in 3 spans give
            // 3 rows, and position 6 gives 6/3+1 = 3, so it is in the last row.
            int rowCount = childCount % spanCount != 0 ? childCount / spanCount + 1 : childCount / spanCount;
            return (pos / spanCount + 1) == rowCount;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // The count is rounded down to a multiple of spanCount. With 7 items and 3 spans
                // this gives 6, so only position 6 counts as the last row.
                childCount = childCount - childCount % spanCount;
                return pos >= childCount;
            } else
                return (pos + 1) % spanCount == 0;
        }
        return false;
    }

    /**
     * 是否第一行
     */
    private boolean isFirstRow(int pos, int spanCount) {
        // True for positions 0 to spanCount-1; with 3 spans that is 0, 1 and 2.
        return (pos + 1) <= spanCount;
    }

    /**
     * 是否第一行
     */
    private boolean isFirstRow(RecyclerView parent, int pos, int spanCount,
                               int childCount) {
        // For a grid this is true only when pos is below spanCount. The staggered branches use the
        // same tests as isLastRow.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return (pos / spanCount + 1) == 1 ;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                return pos >= childCount;
            } else
                return (pos + 1) % spanCount == 0;
        }
        return false;
    }

    /**
     * 获取列数
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        // Returns -1 when the layout manager is neither supported type.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public GridDividerItemDecoration setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
        return this;
    }

    /**
     * Positions below this count are skipped only while hasHeader is true.
     */
    public GridDividerItemDecoration setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        return this;
    }

    public GridDividerItemDecoration setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
        return this;
    }

    /**
     * When enabled, the first row gets a top gap of mDividerHeight.
     */
    public GridDividerItemDecoration setDividerTop(boolean dividerTop) {
        this.dividerTop = dividerTop;
        return this;
    }

    /**
     * When enabled, the last row keeps its bottom gap instead of dropping it.
     */
    public GridDividerItemDecoration setDividerBottom(boolean dividerBottom) {
        this.dividerBottom = dividerBottom;
        return this;
    }
}
