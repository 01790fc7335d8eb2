/*
 * onTouchEvent feeds vertical moves, divided by DRAG_RATE, to the header while the header is
 * attached, and on release it asks the header whether to call onRefresh. When scrolling stops at
 * the last row, onScrollStateChanged calls onLoadMore and sets isLoadingData, which blocks further
 * requests until loadMoreComplete, setNoMore or refreshComplete clears it. WrapAdapter maps
 * positions between the list and the data adapter, and a grid span lookup makes the fixed rows
 * full width. onInterceptTouchEvent can leave horizontal drags to DispatchListener children.
 */
package com.biz.widget.xrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more. The adapter is wrapped: position 0 is the
 * refresh header (0 high until pulled) and the last position the load-more footer, so data item i
 * sits at i + getHeaders_includingRefreshCount(). The data adapter's notifications are passed on
 * unchanged: it must already offset them by that count (BaseAdapter.setHeadCount).
 */
public class XRecyclerView extends RecyclerView {

    /**
     * If a data adapter returns either value as its own view type, its items get the header or
     * footer view.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    /**
     * Pull distance is divided by this, so a 90 px finger move grows the header by 30 px.
     */
    private static final float DRAG_RATE = 3;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    private boolean verticallyIntercept;
    private ArrowRefreshHeader mRefreshHeader;
    private LoadingMoreFooter mFootView;
    private LoadingListener mLoadingListener;
    private GridLayoutManagerRowListener rowListener;
    private WrapAdapter mWrapAdapter;
    /**
     * -1 means there is no previous y. onTouchEvent then seeds the value from the current event,
     * so the first move after a reset yields a delta of 0 rather than a jump from an old position.
     */
    private float mLastY = -1;
    private float mDownX;
    private float mDownY;
    /**
     * This is set at ACTION_DOWN, so the later moves of the same gesture need no hit test.
     */
    private boolean mDownOnDispatcher;
    private final AdapterDataObserver mDataObserver = new DataObserver();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new ArrowRefreshHeader(context);
        mFootView = new LoadingMoreFooter(context);
        // The footer starts hidden until the first load-more request.
        mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setRefreshHeader(ArrowRefreshHeader refreshHeader) {
        mRefreshHeader = refreshHeader;
    }

    /**
     * When this is off, touch moves and refreshAnim leave the header alone, but the header row
     * stays at position 0.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * Off hides the footer and stops load-more requests.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Turning load-more off resets and hides the footer. Turning it on shows nothing until the
        // next load-more request.
        if (!enabled) {
            mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setRowListener(GridLayoutManagerRowListener rowListener) {
        this.rowListener = rowListener;
    }

    public void setVerticallyIntercept(boolean verticallyIntercept) {
        this.verticallyIntercept = verticallyIntercept;
    }

    public void setFootViewText(String loading, String noMore) {
        mFootView.setLoadingHint(loading);
        mFootView.setNoMoreHint(noMore);
    }

    public LoadingMoreFooter getDefaultFootView() {
        return mFootView;
    }

    /**
     * Rows before the first data item: the refresh header.
     */
    public int getHeaders_includingRefreshCount() {
        // Every offset between list and data positions uses this value, so data item 0 sits at
        // list position 1.
        return 1;
    }

    public void loadMoreComplete() {
        // Clearing the flag lets the next idle scroll at the bottom request another page.
        isLoadingData = false;
        mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        mFootView.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
        // After a refresh the no-more flag and the footer are reset, so load-more works again on
        // the refreshed list.
        setNoMore(false);
    }

    /**
     * Shows a refresh under way: scrolls to the top and shows the header refreshing, until
     * refreshComplete. The caller loads the data itself.
     */
    public void refreshAnim() {
        if (!pullRefreshEnabled) {
            return;
        }
        // The list scrolls to the header row so that the refreshing header is actually on screen.
        scrollToPosition(0);
        mRefreshHeader.startRefreshing();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old data adapter to the new one; otherwise the old adapter's
        // notifications would keep reaching the new wrapper.
        if (mWrapAdapter != null) {
            mWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        adapter.registerAdapterDataObserver(mDataObserver);
        // The span lookup needs both the wrapper and a grid, so both setAdapter and
        // setLayoutManager call this, and whichever comes second installs it.
        installSpanSizeLookup();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        installSpanSizeLookup();
    }

    /**
     * On a grid the header and footer take a whole row, and so does a data item the row listener
     * asks for.
     */
    private void installSpanSizeLookup() {
        if (!(getLayoutManager() instanceof GridLayoutManager) || mWrapAdapter == null) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header and footer rows always take the full span count.
                if (!mWrapAdapter.isData(position)) {
                    return grid.getSpanCount();
                }
                // For example, list position 3 is passed to the row listener as data position 2.
                int dataPosition = position - getHeaders_includingRefreshCount();
                return rowListener != null && rowListener.needOneRowSpace(dataPosition) ? grid.getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more is considered only when scrolling has settled, a listener is set, no request
        // is pending, load-more is enabled, the end has not been reached, and the layout manager
        // is linear; GridLayoutManager is also a LinearLayoutManager.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || isNoMore || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // The footer must be visible as the last position, and the list must hold more rows than
        // are laid out, so a list that fits on one screen does not keep loading. No refresh may be
        // running. With 1 header, 20 items and the footer there are 22 positions, and a last
        // visible position of 21 triggers the request.
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()
                && mRefreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
            isLoadingData = true;
            mFootView.setState(LoadingMoreFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (verticallyIntercept) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = e.getX();
                mDownY = e.getY();
                // The hit test runs once per gesture, with the raw coordinates of the down event.
                mDownOnDispatcher = isOnDispatcher(this, (int) e.getRawX(), (int) e.getRawY());
            } else if (e.getAction() == MotionEvent.ACTION_MOVE && mDownOnDispatcher
                    && Math.abs(e.getX() - mDownX) > Math.abs(e.getY() - mDownY)) {
                // A move that is more horizontal than vertical, such as dx 30 and dy 10, is not
                // intercepted, so the child keeps it; vertical moves still go to RecyclerView.
                return false;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Whether a descendant under the screen point is a DispatchListener that keeps its drags.
     */
    private static boolean isOnDispatcher(ViewGroup group, int rawX, int rawY) {
        Rect rect = new Rect();
        // Children are checked from last to first, and every visible child under the point is
        // tried. A child that is not itself a dispatcher is searched recursively.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE || !child.getGlobalVisibleRect(rect) || !rect.contains(rawX, rawY)) {
                continue;
            }
            // dispatch() is asked at down time, so a child can refuse one gesture and claim the
            // next.
            if (child instanceof DispatchListener && ((DispatchListener) child).dispatch()) {
                return true;
            }
            if (child instanceof ViewGroup && isOnDispatcher((ViewGroup) child, rawX, rawY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is positive when the finger moves down, and a move of 30 reaches the
                // header as onMove(10).
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && pullRefreshEnabled) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header shows and no refresh is running, returning false keeps
                    // RecyclerView from scrolling the list under the pull. During a refresh, moves
                    // go both to the header and to the list.
                    if (mRefreshHeader.getVisibleHeight() > 0
                            && mRefreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action reset mLastY. releaseAction runs whenever the
                // header is attached and pull is enabled, even without a listener, and onRefresh
                // is called only when that release started a refresh.
                mLastY = -1;
                if (isOnTop() && pullRefreshEnabled && mRefreshHeader.releaseAction() && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        // The header has a parent only while its row is laid out in the list, and that is taken to
        // mean the list is at the top.
        return mRefreshHeader.getParent() != null;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface GridLayoutManagerRowListener {
        /**
         * Whether the data item at position takes a whole grid row.
         */
        boolean needOneRowSpace(int position);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        boolean isData(int position) {
            // With 5 data items the count is 7, and data occupies positions 1 to 5, between the
            // header at 0 and the footer at 6.
            return position >= getHeaders_includingRefreshCount() && position < getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            // The count is the header, plus the data, plus one footer.
            return getHeaders_includingRefreshCount() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - getHeaders_includingRefreshCount());
        }

        @Override
        public long getItemId(int position) {
            return isData(position) ? adapter.getItemId(position - getHeaders_includingRefreshCount()) : NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The header and footer are single view instances owned by the list, not views
            // inflated per holder.
            View fixed = viewType == TYPE_REFRESH_HEADER ? mRefreshHeader : viewType == TYPE_FOOTER ? mFootView : null;
            if (fixed == null) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // A View can have only one parent, so an instance still attached to an earlier row or
            // list is detached before it is wrapped again.
            if (fixed.getParent() instanceof ViewGroup) {
                ((ViewGroup) fixed.getParent()).removeView(fixed);
            }
            // Both fixed views get full width and wrap their content; the header's visible height
            // comes from its inner container.
            fixed.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewHolder holder = new ViewHolder(fixed) {
            };
            // Not recycling keeps the shared header and footer instances out of the pool, so they
            // are never rebound to another position.
            holder.setIsRecyclable(false);
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header and footer rows have nothing to bind; only data rows reach the data adapter,
            // with their offset removed.
            if (isData(position)) {
                adapter.onBindViewHolder(holder, position - getHeaders_includingRefreshCount());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isData(position)) {
                adapter.onBindViewHolder(holder, position - getHeaders_includingRefreshCount(), payloads);
            }
        }

        private boolean isDataHolder(ViewHolder holder) {
            // Data holders are told apart by their stored view type, because a holder's position
            // may be stale in these callbacks.
            return holder.getItemViewType() != TYPE_REFRESH_HEADER && holder.getItemViewType() != TYPE_FOOTER;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (isDataHolder(holder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (isDataHolder(holder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (isDataHolder(holder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /**
     * Passes the data adapter's notifications on to the wrapper, positions unchanged.
     */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            // The other callbacks use mWrapAdapter without a null check; the observer is
            // registered only in setAdapter, after the wrapper exists.
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // itemCount is not forwarded, so the wrapper is told of a single moved item.
            mWrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    }
}
