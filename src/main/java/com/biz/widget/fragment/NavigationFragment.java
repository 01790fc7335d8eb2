/*
 * A fragment base that routes back-key presses, sub-fragment navigation and enter animations
 * through a FragmentController. Keys arrive through isHandleKeyEvent, pass the exception guard in
 * onKeyDown, and reach onKeyDownImpl, where back calls finish(). Closing the sliding panel asks
 * the controller to finish this fragment. A sub-fragment receives this fragment's
 * KeyEventDispatcher before the controller shows it. A weakly held handler forwards messages to
 * doHandlerMessage.
 */
package com.biz.widget.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.view.KeyEventDispatcher;

import com.biz.utils.module_log.LogUtils;
import com.biz.widget.fragment.sliding.SlidingBackFragment;

import java.lang.ref.WeakReference;

public class NavigationFragment extends SlidingBackFragment implements
        KeyEventListener {

    /**
     * Null until setNavigationController is called; while it is null, showSubFragment and
     * onPanelClosed do nothing.
     */
    protected FragmentController mNavigationController;
    protected OnPanelOpenListener mPanelListener;
    /**
     * Handed to each sub-fragment in showSubFragment, so fragments opened from here share one
     * dispatcher.
     */
    private KeyEventDispatcher mKeyEventDispatcher;
    private boolean mIsInitialedArgs;
    private AnimResId mAnimResID = null;
    /**
     * Created with the fragment and holding it only weakly, so queued messages do not keep the
     * fragment reachable.
     */
    protected InnerHandler mHandler = new InnerHandler(this);

    public void setAnimResID(AnimResId mAnimResID) {
        this.mAnimResID = mAnimResID;
    }

    public AnimResId getAnimResID() {

        return mAnimResID;
    }

    public interface OnPanelOpenListener {
        public void onPanelOpened();
    }

    @Override
    public void onViewCreated(View panel, Bundle savedInstanceState) {
        super.onViewCreated(panel, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    /**
     * Subclasses override this to consume keys, and true means handled. By default back calls
     * finish() and reports true, and every other key returns false.
     */
    public boolean onKeyDownImpl(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }


    @Override
    public final boolean isHandleKeyEvent(int keyCode) {
        return onKeyDown(keyCode);
    }

    @Override
    public void onPanelClosed(View pPanel) {
        super.onPanelClosed(pPanel);

        // Ends this fragment through the controller once the sliding panel has closed.
        if (mNavigationController != null) {
            mNavigationController.finishFragment(this);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only entering transitions get an animation here; exiting returns null.
        if (!enter) {
            return null;
        }
        try {
            if (nextAnim == 0) {
                //  无动画资源
                LogUtils.d("onCreateAnimation", "nextAnim == 0, return.");
                return null;
            }

            // A bad resource id makes loadAnimation throw, and the catch below logs it and returns
            // null, so the fragment shows without an animation instead of crashing.
            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                    nextAnim
            );

            // onPanelOpened(null) is called only after the enter animation ends, so opening work
            // waits for the animation to finish.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //  anim over
                    onPanelOpened(null);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            return anim;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // This fires on every resume, not only the first, so the listener can run many times for
        // one fragment.
        if (mPanelListener != null) {
            mPanelListener.onPanelOpened();
        }
    }

    public void setOnPanelOpenListener(OnPanelOpenListener pOpenListener) {
        mPanelListener = pOpenListener;
    }

    /**
     * 在同一个Activity中显示新的Fragment
     *
     * @param containerViewID FragmentManager中显示的控件ID
     * @param hasAnim         显示过程的动画效果
     */
    public void showSubFragment(int containerViewID,
                                NavigationFragment fragment, boolean hasAnim) {
        // Without a controller the request is dropped and the fragment is never shown.
        if (mNavigationController != null) {
            fragment.setKeyEventDispatcher(mKeyEventDispatcher);
            mNavigationController.showSubFragment(containerViewID, fragment,
                    hasAnim);
        }
    }

    public final void setNavigationController(FragmentController pController) {
        mNavigationController = pController;
    }

    public final FragmentController getFragmentController() {
        return mNavigationController;
    }

    public final void setKeyEventDispatcher(KeyEventDispatcher pDispatcher) {
        mKeyEventDispatcher = pDispatcher;
    }

    public final KeyEventDispatcher getKeyEventDispatcher() {
        return mKeyEventDispatcher;
    }

    /**
     * Any exception from onKeyDownImpl is logged and reported as unhandled (false), so a failing
     * subclass never throws out of key dispatch.
     */
    public final boolean onKeyDown(int keyCode) {
        try {
            return onKeyDownImpl(keyCode);
        } catch (Exception e) {

            LogUtils.e("onKeyDown", e);
            return false;
        }
    }

    public void updateFragment(Bundle pNewArgs) {
        // The old Bundle is emptied before the new one replaces it, so holders of the old
        // reference see no stale keys. onReloadFragment then redraws.
        Bundle oldArgs = getArguments();
        if (oldArgs != null) {
            oldArgs.clear();
        }

        setArguments(pNewArgs);

        //  重新加载
        onReloadFragment();
    }

    /**
     * 子类实现，显示更新后的内容
     */
    protected void onReloadFragment() {
    }


    /**
     * Static, so the handler holds no hidden reference to the fragment.
     */
    protected static class InnerHandler extends Handler {
        WeakReference<NavigationFragment> mRef;
        InnerHandler(NavigationFragment fragment) {
            mRef = new WeakReference<NavigationFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been collected are skipped, but the base
            // handleMessage still runs.
            if (msg != null && mRef.get() != null)
                mRef.get().doHandlerMessage(msg);
            super.handleMessage(msg);
        }
    }

    protected void doHandlerMessage(Message msg) {
    }
}
