/*
 * A fragment base that builds its presenter from the class's first generic type argument and ties
 * it to the fragment lifecycle. onAttach runs initData and initDialog before onCreate creates the
 * presenter, so those hooks cannot use it. initEvent runs once the view exists, and onDestroy
 * releases the presenter.
 */
package com.biz.widget.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.biz.widget.LoadingDialog;
import com.biz.widget.fragment.BaseFragment;
import com.biz.widget.utils.GenericTypeUtils;

public abstract class BaseMVPFragment<Presenter extends BasePresenter> extends BaseFragment implements BaseView {
    protected Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null result leaves the fragment without a presenter, and initView is skipped.
        presenter = (Presenter) GenericTypeUtils.getT(this, 0);
        if (presenter != null) {
            presenter.initView(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initData();
        initDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEvent();
    }

    @Override
    protected void initDialog() {
        // Called from onAttach after super.onAttach, so getContext is already set.
        mShowLoading = new LoadingDialog(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }


    @Override
    public void onComplete() {

    }

    @Override
    public void showError() {

    }
}
