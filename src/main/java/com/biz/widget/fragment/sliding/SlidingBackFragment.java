package com.biz.widget.fragment.sliding;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.biz.widget.fragment.NavigationFragment;

/**
 * Fragment that can be closed like a sliding pane. finish() closes the panel: onPanelClosed runs
 * (a NavigationFragment hands the removal to its FragmentController there), and a fragment that
 * no controller holds is removed from its FragmentManager directly. Panel events are passed on to
 * the listener set by the host.
 */
public abstract class SlidingBackFragment extends Fragment implements HSlidingPaneLayout.PanelSlideListener {

    private HSlidingPaneLayout.PanelSlideListener mPanelSlideListener;
    private boolean mSlidable = true;
    private int mSlidableLayoutRes;

    public void setPanelSlideListener(HSlidingPaneLayout.PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    public void setSlidable(boolean slidable) {
        mSlidable = slidable;
    }

    public void setSlidableLayoutRes(int layoutRes) {
        mSlidableLayoutRes = layoutRes;
    }

    public void finish() {
        boolean controlled = this instanceof NavigationFragment
                && ((NavigationFragment) this).getFragmentController() != null;
        onPanelClosed(getView());
        if (!controlled && isAdded() && !isRemoving()) {
            FragmentManager manager = getParentFragmentManager();
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (mPanelSlideListener != null) {
            mPanelSlideListener.onPanelSlide(panel, slideOffset);
        }
    }

    @Override
    public void onPanelOpened(View panel) {
        if (mPanelSlideListener != null) {
            mPanelSlideListener.onPanelOpened(panel);
        }
    }

    @Override
    public void onPanelClosed(View panel) {
        if (mPanelSlideListener != null) {
            mPanelSlideListener.onPanelClosed(panel);
        }
    }
}
