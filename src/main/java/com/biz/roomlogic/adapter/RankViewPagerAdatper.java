/*
 * Feeds a rank view pager. Each page is a full-size RankPageView built in code, given one Integer
 * item through update, and told through onDestory when its holder is recycled.
 */
package com.biz.roomlogic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.biz.roomlogic.rank.widget.RankPageView;
import com.biz.widget.basepage.BaseAdapter;
import com.biz.widget.basepage.BaseViewHolder;

public class RankViewPagerAdatper extends BaseAdapter<Integer> {
    public RankViewPagerAdatper(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<Integer> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Pages are created directly instead of inflated, so this method uses neither
        // getLayoutResId nor getViewHolder.
        RankPageView view = new RankPageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return 0;
    }

    @Override
    protected BaseViewHolder getViewHolder(int viewType, View view) {
        return null;
    }

    class ViewHolder extends BaseViewHolder<Integer> {
        protected RankPageView rootView;

        public ViewHolder(RankPageView rootView) {
            super(rootView);
            this.rootView = rootView;
        }

        @Override
        public void update(Integer integer) {
            // The Integer item is handed unchanged to the page.
            rootView.update(integer);
        }

        @Override
        public void onViewRecycled() {
            if (rootView != null) {
                // Calls the page's onDestory each time the holder is recycled; the null check
                // covers a holder that has no page.
                rootView.onDestory();
            }
        }
    }
}
