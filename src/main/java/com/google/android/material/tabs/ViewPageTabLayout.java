/*
 * setupWithViewPager builds the tabs and links them to the pager both ways. A tab click goes
 * through select, whose listener list includes a ViewPagerOnTabSelectedListener built from the
 * pager. The pager's page callbacks feed scrolled and select back into the strip. scrolled stores
 * the position and offset that dispatchDraw reads to place the indicator between two tabs, and it
 * hands each tab its share of the scroll. select marks one view selected and tells every listener,
 * choosing between a reselect and an unselect followed by a select.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab strip for a ViewPager2 whose adapter is a {@link TitlePagerAdapter}: one
 * {@link SimpleTextTabInfo} per page, titled by getPagerTitle. The selected tab's text takes the
 * selected colour; with scale enabled a tab's text grows with the scroll towards it; a click
 * selects the tab's page. Tab mode 0 lets the tabs scroll at their own width, 1 shares the width;
 * each tab keeps 12dp either side, room for its neighbour and its scaled text.
 */
public class ViewPageTabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /**
     * The selected state maps to black and any other state to gray. This field is package-private,
     * like mTabTextSize, so other classes of this package can read it.
     */
    ColorStateList mTabTextColors = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.BLACK, Color.GRAY});
    float mTabTextSize;

    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private boolean mEnableScale;
    private int mTabMode = MODE_FIXED;
    private ISlidingIndicator mIndicator;
    /**
     * These hold the last page position and its offset towards the next page, as scrolled received
     * them. dispatchDraw reads both.
     */
    private int mScrollPosition;
    private float mScrollOffset;
    /**
     * This is null until the first select. select compares against it to choose between a reselect
     * and an unselect followed by a select.
     */
    private Tab mSelected;
    /**
     * Kept so that a second setupWithViewPager can remove the old pager listener before it adds a
     * new one.
     */
    private OnTabSelectedListener mPagerListener;

    public ViewPageTabLayout(Context context) {
        this(context, null);
    }

    public ViewPageTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the scroll view's width when the tabs are narrower, which the
        // MODE_FIXED weights need in order to share that width.
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        mStrip.setWillNotDraw(false);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A tab of the strip, at its page's position. */
    public static class Tab {
        private final int position;
        private final TabInfo info;
        private final View view;

        Tab(int position, TabInfo info, View view) {
            this.position = position;
            this.info = info;
            this.view = view;
        }

        public int getPosition() {
            return position;
        }
    }

    public boolean isEnableScale() {
        return mEnableScale;
    }

    public void setEnableScale(boolean enableScale) {
        mEnableScale = enableScale;
    }

    public int getTabMode() {
        return mTabMode;
    }

    /**
     * Only re-lays the tabs already built. Tabs made later by setupWithViewPager read mTabMode
     * through tabParams.
     */
    public void setTabMode(int tabMode) {
        mTabMode = tabMode;
        for (Tab tab : mTabs) {
            tab.view.setLayoutParams(tabParams());
        }
    }

    public void setSlidingIndicator(ISlidingIndicator indicator) {
        mIndicator = indicator;
        // Redraws so that dispatchDraw paints the new indicator, or none when it is null.
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return mTabs.get(index);
    }

    /** Builds one tab per page of the pager's adapter and keeps tabs and pages in step. */
    public void setupWithViewPager(ViewPager2 viewPager) {
        // Drops the earlier tabs and the earlier pager listener, so a repeated call does not keep
        // stale tabs or drive the old pager.
        mStrip.removeAllViews();
        mTabs.clear();
        mListeners.remove(mPagerListener);
        RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
        // A null adapter gives no tabs. An adapter that is not a TitlePagerAdapter gives tabs with
        // null titles.
        int count = adapter == null ? 0 : adapter.getItemCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter instanceof TitlePagerAdapter ? ((TitlePagerAdapter) adapter).getPagerTitle(i) : null;
            TabInfo info = new SimpleTextTabInfo(title);
            View view = info.getCustomView(this);
            view.setPadding(padding, 0, padding, 0);
            Tab tab = new Tab(i, info, view);
            // The lambda captures this tab, so a click selects it, and select then also notifies
            // mPagerListener.
            view.setOnClickListener(v -> select(tab));
            mTabs.add(tab);
            mStrip.addView(view, tabParams());
        }
        mPagerListener = new ViewPagerOnTabSelectedListener(viewPager);
        addOnTabSelectedListener(mPagerListener);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Skips a page the strip has no tab for, and a tab that is already selected. A
                // pager change caused by a tab click therefore does not reach the listeners a
                // second time as a reselect.
                if (position < mTabs.size() && mTabs.get(position) != mSelected) {
                    select(mTabs.get(position));
                }
            }
        });
        if (!mTabs.isEmpty()) {
            // Clamps the pager's current item to the last tab, then sets scale and indicator for
            // that page at offset 0.
            select(mTabs.get(Math.min(viewPager.getCurrentItem(), mTabs.size() - 1)));
            scrolled(viewPager.getCurrentItem(), 0f);
        }
    }

    private LinearLayout.LayoutParams tabParams() {
        // In fixed mode each tab gets zero width with weight 1, so each of n tabs gets 1/n of the
        // strip. In scrollable mode each tab keeps its own width.
        return mTabMode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void select(Tab tab) {
        Tab old = mSelected;
        mSelected = tab;
        for (Tab t : mTabs) {
            t.view.setSelected(t == tab);
        }
        // Iterates a copy, so a listener that adds a listener during its callback does not break
        // the loop.
        for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
            // Per listener, the same tab again gets only onTabReselected. Otherwise the old tab,
            // if any, gets onTabUnselected before the new one gets onTabSelected.
            if (old == tab) {
                listener.onTabReselected(tab);
            } else {
                if (old != null) {
                    listener.onTabUnselected(old);
                }
                listener.onTabSelected(tab);
            }
        }
    }

    /** The scroll from page position towards the next by offset: the two tabs scale with it. */
    private void scrolled(int position, float offset) {
        mScrollPosition = position;
        mScrollOffset = offset;
        for (Tab tab : mTabs) {
            // The tab at position gets 1 - offset, the next tab gets offset, and all others get 0.
            // For example, position 2 with offset 0.3 gives tab 2 0.7 and tab 3 0.3.
            float percent = tab.position == position ? 1 - offset : tab.position == position + 1 ? offset : 0f;
            tab.info.onAnimatorUpdate(this, tab.position, percent);
        }
        if (position < mTabs.size() && mTabMode == MODE_SCROLLABLE) {
            View view = mTabs.get(position).view;
            // Centres the tab at position. A 200px tab at left 500 in a 1000px-wide view scrolls
            // to 500 - (1000 - 200) / 2 = 100.
            smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no indicator, or a position past the last tab (as before any tabs exist), nothing
        // is drawn.
        if (mIndicator == null || mScrollPosition >= mTabs.size()) {
            return;
        }
        View from = mTabs.get(mScrollPosition).view;
        // The last tab has no next one, so from and to are the same and the indicator stays under
        // it.
        View to = mScrollPosition + 1 < mTabs.size() ? mTabs.get(mScrollPosition + 1).view : from;
        // The edges are interpolated linearly: a from-left of 0 and a to-left of 200 at offset
        // 0.25 give a left of 50.
        int left = (int) (from.getLeft() + (to.getLeft() - from.getLeft()) * mScrollOffset);
        int right = (int) (from.getRight() + (to.getRight() - from.getRight()) * mScrollOffset);
        mIndicator.onDraw(canvas, left, from.getTop(), right, from.getBottom(), mScrollOffset);
    }
}
