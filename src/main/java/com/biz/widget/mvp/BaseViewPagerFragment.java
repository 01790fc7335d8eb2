package com.biz.widget.mvp;

import android.os.Bundle;
import android.view.View;

/**
 * MVP fragment for pages of a pager: refreshData runs once per view creation, the first time the
 * page is visible (resumed while its user-visible hint is set, or the hint turning true).
 */
public abstract class BaseViewPagerFragment<P extends BasePresenter> extends BaseMVPFragment<P> {

    // 是否完成初始化
    protected boolean isInit = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInit = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            showData();
        }
    }

    private void showData() {
        if (isInit) {
            isInit = false;
            refreshData();
        }
    }

    protected abstract void refreshData();
}
