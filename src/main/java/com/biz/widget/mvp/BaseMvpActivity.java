/*
 * An activity base that builds its presenter from the first generic type argument, then calls
 * initData, initView and initEvent in that order. While hasAnim is true, every start,
 * start-for-result and finish plays the same pair of slide transitions.
 */
package com.biz.widget.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.biz.widget.LoadingDialog;
import com.biz.widget.R;
import com.biz.widget.basepage.BaseActivity;
import com.biz.widget.utils.GenericTypeUtils;

public abstract class BaseMvpActivity<Presenter extends BasePresenter> extends BaseActivity implements BaseView {
    protected Presenter presenter;
    /**
     * Subclasses set this to false before starting or finishing to keep the system's default
     * transition.
     */
    protected boolean hasAnim = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (Presenter) GenericTypeUtils.getT(this, 0);
        if (presenter != null) {
            presenter.initView(this);
        }
        // These run after the presenter is bound, so they may use it whenever one was created.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void initDialog() {
        mShowLoading = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Clears the presenter's subscriptions and drops its model and view references.
            presenter.onDestroy();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (hasAnim) {
            // overridePendingTransition takes effect only when called right after startActivity or
            // finish.
            overridePendingTransition(R.anim.anim_right_to_left, R.anim.anim_left_to_right);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (hasAnim) {
            overridePendingTransition(R.anim.anim_right_to_left, R.anim.anim_left_to_right);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (hasAnim) {
            overridePendingTransition(R.anim.anim_right_to_left, R.anim.anim_left_to_right);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void showError() {

    }
}
