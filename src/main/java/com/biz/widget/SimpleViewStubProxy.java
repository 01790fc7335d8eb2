package com.biz.widget;

import android.view.View;
import android.view.ViewStub;

/**
 * Lazy holder of a ViewStub: the stub is inflated the first time the view is shown or asked for.
 * Hiding a view that was never inflated does nothing.
 */
public class SimpleViewStubProxy<T extends View> {

    private ViewStub mViewStub;
    private T mStubView;

    public SimpleViewStubProxy(ViewStub viewStub) {
        mViewStub = viewStub;
    }

    /**
     * Inflates the stub on first call; null only when there is neither stub nor view.
     */
    @SuppressWarnings("unchecked")
    public T getStubView() {
        if (mStubView == null && mViewStub != null) {
            mStubView = (T) mViewStub.inflate();
            mViewStub = null;
        }
        return mStubView;
    }

    public void setVisibility(int visibility) {
        if (mStubView == null && visibility == View.GONE) {
            return;
        }
        T view = getStubView();
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public int getVisibility() {
        return mStubView == null ? View.GONE : mStubView.getVisibility();
    }
}
