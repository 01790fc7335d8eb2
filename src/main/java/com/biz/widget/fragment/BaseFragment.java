/*
 * Base fragment that inflates the layout from getLayoutId into mRootView, then runs initView once
 * the view exists, plus onFullScreen when UIUtils reports full screen. Tearing the view down
 * dismisses the loading dialog, clears mRootView and sets the finish flag that isValid reads.
 * initEvent, initData and initDialog are declared here but not called by this class.
 */
package com.biz.widget.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.biz.utils.UIUtils;
import com.biz.utils.toast.ToastUtils;

public abstract class BaseFragment extends NavigationFragment {
    protected String TAG;
    protected Context mContext;

    private boolean finish;
    protected View mRootView;
    protected Dialog mShowLoading;

    public Object getTaskTag() {
        return getClass().getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set after super.onAttach, so mContext is the host context while attached; TAG is the
        // runtime subclass's simple name.
        mContext = getContext();
        TAG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every view creation so isValid turns true again after onDestroyView set the
        // flag.
        finish = false;
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after mRootView is set, so subclasses can use findViewById inside initView.
        initView();

        if (UIUtils.isFullScreen()) {
            onFullScreen();
        }
    }

    protected void onFullScreen() {

    }

    protected void initDialog() {

    }

    protected abstract void initEvent();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract int getLayoutId();


    /**
     * Unchecked cast to the caller's type, so a wrong type fails at the call site; works only
     * between onCreateView and onDestroyView, since mRootView is null outside that span.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View rootView = mRootView;
        return (T) rootView.findViewById(id);
    }

    public void showToast(CharSequence msg) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(msg)) return;
        ToastUtils.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Default does not consume the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading dialog is dismissed together with the view.
        dismissLoading();

        finish = true;
        mRootView = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * mShowLoading is not assigned in this class; until it is set, showLoading and dismissLoading
     * do nothing.
     */
    public void showLoading() {
        if (mShowLoading != null) {
            if (!mShowLoading.isShowing()) {
                mShowLoading.show();
            }
        }
    }

    public void dismissLoading() {
        if (mShowLoading != null) {
            if (mShowLoading.isShowing()) {
                mShowLoading.dismiss();
            }
        }
    }

    public boolean isValid() {
        // True only while attached to an activity that is not finishing and the view has not been
        // torn down.
        return getActivity() != null && !getActivity().isFinishing() && !finish;
    }


    /**
     * Changes the alpha of the whole activity window, for example 0.5 for half; does nothing when
     * detached.
     */
    public void backgroundAlpha(float bgAlpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
}
