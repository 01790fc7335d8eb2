package com.biz.yuanyue.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.yuanyue.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.ButterKnife;

/**
 * A paged list screen: pull to refresh loads page 1, pulling up the next; the subclass loads a
 * page (loadPage) and hands its rows to the adapter, then calls pageLoaded.
 */
public abstract class BasePageActivity extends BaseActivity {

    RecyclerView mContentRv;
    SmartRefreshLayout mRefreshLayout;
    TextView emptyTv;
    protected int mPage = 1;

    protected abstract RecyclerView.Adapter<?> getAdapter();

    protected abstract void loadPage(int page);

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_base_page);
    }

    @Override
    protected void onContentAdded() {
        ButterKnife.bind(this);
        mContentRv.setLayoutManager(new LinearLayoutManager(this));
        mContentRv.setAdapter(getAdapter());
        mRefreshLayout.setOnRefreshListener(layout -> loadPage(mPage = 1));
        mRefreshLayout.setOnLoadMoreListener(layout -> loadPage(++mPage));
        loadPage(mPage);
    }

    /** Ends the refresh or load; an empty list shows the empty text. */
    protected void pageLoaded(boolean more) {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.setEnableLoadMore(more);
        emptyTv.setVisibility(getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
