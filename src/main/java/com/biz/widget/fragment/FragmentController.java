/*
 * Keeps its own stack of NavigationFragments for one activity, bottom first, adding each new one
 * on top of the others in a container instead of replacing them. Opening disables the fragment
 * below and calls its onPause directly; closing enables the new top and calls onResume the same
 * way. mCanOpenPanel and mLastCloseTs throttle the flow: a single open blocks later opens until
 * its panel reports opened or finishFragment runs, and animated opens and single closes within 100
 * ms of the last single close are refused. Key events go only to the most recently registered
 * listener.
 */
package com.biz.widget.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.biz.utils.module_log.LogUtils;
import com.biz.widget.fragment.sliding.HSlidingPaneLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理类，添加Fragment和删除Fragment
 *
 */
public class FragmentController {
    private final static String TAG = "FragmentController";

    /**
     * The stack: index 0 is the bottom, the last entry the top.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    private FragmentManager mFragmentManager;
    private HSlidingPaneLayout.PanelSlideListener panelSlideListener;

    private LinkedList<KeyEventListener> mKeyEventListeners;
    /**
     * Minimum gap in milliseconds, by SystemClock.uptimeMillis, after the last accepted single
     * close before an animated open or another close.
     */
    private int OPEN_FRAGMENT_INTERVAL = 100;
    /**
     * Uptime of the last close accepted by finishFragment(fragment, id); 0 until then, and
     * finishFragments never updates it.
     */
    private long mLastCloseTs = 0;
    /**
     * Default animations for the overloads that take no AnimResId; null means none.
     */
    private AnimResId mAnimResId = null;
    /**
     * Slide layout handed to each opened fragment; any value not above 0, as the default -1, means
     * none.
     */
    private int mLayoutResId = -1;
    /**
     * Cleared by each single open and set back by that fragment's onPanelOpened or by
     * finishFragment. If neither happens, every later open is refused.
     */
    private boolean mCanOpenPanel = true;

    public FragmentController(FragmentActivity activity) {
        // All transactions run on the activity's support FragmentManager, so they act on its
        // top-level fragments.
        mFragmentManager = activity.getSupportFragmentManager();
    }

    public void setPanelSlideListener(HSlidingPaneLayout.PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    public void setCustomAnimations(AnimResId id) {
        mAnimResId = id;
    }

    public void setSlideLayoutRes(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    /**
     * Opens with slideable true, unless the top fragment has the same simple class name ignoring
     * case; then nothing is added and the top one gets updateFragment with the new fragment's
     * arguments.
     */
    public void showSubFragment(int containerViewId, NavigationFragment fragment, boolean hasAnim) {
        if (!mCanOpenPanel) {
            return;
        }

        Fragment topFragment = getTopFragment();
        if (fragment != null) {
            String newFragmentName = fragment.getClass().getSimpleName();
            if (topFragment != null && topFragment.getClass().getSimpleName().equalsIgnoreCase(newFragmentName)) {
                // 相同的fragment，只重新加载data
                reloadFragment((NavigationFragment) topFragment, fragment.getArguments());
                return;
            }

            showSubFragment(containerViewId, fragment, hasAnim, true);
        }

    }

    private void reloadFragment(NavigationFragment topfragment, Bundle args) {
        if (mFragmentManager == null || topfragment == null) {
            return;
        }
        topfragment.updateFragment(args);
    }

    public synchronized void showSubFragment(int containerViewId, NavigationFragment fragment, boolean hasAnim, boolean slideable, boolean saveToStack) {
        // Uses the default animations from setCustomAnimations.
        showSubFragment(containerViewId, fragment, hasAnim, mAnimResId, slideable, saveToStack);
    }

    public synchronized void showSubFragment(int containerViewId, NavigationFragment fragment, boolean hasAnim, boolean slideable) {
        // Same as the five-argument form with saveToStack true.
        showSubFragment(containerViewId, fragment, hasAnim, slideable, true);
    }

    public synchronized void showSubFragment(int containerViewId, NavigationFragment fragment, boolean hasAnim, AnimResId id, boolean slideable, boolean saveToStack) {

        if (mFragmentManager == null || fragment == null) {
            return;
        }

        LogUtils.v(TAG, " showSubFragment, newfragment: " + fragment.getClass().getSimpleName() + getFragmentStackInfo() + "   ---");

        // Time since the last accepted single close: close at uptime 5000 and an animated open at
        // 5060 gives 60, which is refused; at 5100 it is 100 and the open proceeds. Opens without
        // animation skip this check.
        long diff = SystemClock.uptimeMillis() - mLastCloseTs;

        if (!mCanOpenPanel || (hasAnim && (diff > 0 && diff < OPEN_FRAGMENT_INTERVAL))) {
            LogUtils.e(TAG, "showSubFragment error , " + OPEN_FRAGMENT_INTERVAL + "ms , name:" + fragment.getClass().getName() + "  hasAnim:" + hasAnim + " diff: " + diff + "  !mCanOpenPanel : " + !mCanOpenPanel);
            return;
        }

        // Cleared before the transaction; the OnPanelOpenListener below or finishFragment sets it back.
        mCanOpenPanel = false;

        fragment.setPanelSlideListener(panelSlideListener);

        fragment.setOnPanelOpenListener(new NavigationFragment.OnPanelOpenListener() {

            @Override
            public void onPanelOpened() {
                mCanOpenPanel = true;
            }
        });

        fragment.setSlidable(slideable);

        if (mLayoutResId > 0) {
            fragment.setSlidableLayoutRes(mLayoutResId);
        }

        // The fragment becomes the newest key listener, so dispatchKeyEvent asks it while it stays
        // last.
        addKeyEventListener(fragment);
        fragment.setNavigationController(this);
        // do transaction
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Stored on the fragment so finishFragment(fragment) can later close it with the matching
        // pop animations.
        if (hasAnim && id != null) {
            ft.setCustomAnimations(id.mEnter, id.mExit, id.mPopEnter, id.mPopExit);
            fragment.setAnimResID(id);
        }
        // add, not replace: the fragment below keeps its view and stays added, which is why it is
        // disabled and paused by hand below.
        ft.add(containerViewId, fragment);

        // commitAllowingStateLoss does not throw when the activity has already saved its state,
        // but the change can be lost if that state is restored.
        ft.commitAllowingStateLoss();

        mFragments.add(fragment);
        try {
            // With two or more entries, the one just under the new top is the fragment being
            // covered.
            if (mFragments.size() > 1) {
                Fragment topFragment = mFragments.get(mFragments.size() - 2);
                View topView = topFragment.getView();
                if (topView != null) {
                    topView.setEnabled(false);
                }
                // onPause is called directly, outside the FragmentManager's lifecycle, on the
                // covered fragment and then on each of its child fragments.
                topFragment.onPause();
                List<Fragment> fragments = topFragment.getChildFragmentManager().getFragments();
                if (fragments != null && fragments.size() > 0) {
                    for (Fragment childFragment : fragments) {
                        if (childFragment == null) {
                            continue;
                        }
                        // Each child is guarded on its own so one failing onPause does not stop
                        // the rest; the outer catch keeps any failure from escaping after the
                        // commit.
                        try {
                            childFragment.onPause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同时打开多个view，最后一个会覆盖上一个
     */
    public synchronized void showMultipleSubFragment(int containerViewId, List<NavigationFragment> fragmentList, boolean hasAnim,
                                                     AnimResId id, boolean slideable, boolean saveToStack) {

        // Adds every fragment in one transaction, in list order, so the last becomes the top.
        // Unlike showSubFragment it leaves mCanOpenPanel set, sets no panel listeners and does not
        // compare class names with the top.
        if (mFragmentManager == null || fragmentList == null || fragmentList.size() < 1) {
            LogUtils.e(TAG, "mFragmentManager == null");

            return;
        }

        long ts = SystemClock.uptimeMillis();
        // Same gate and 100 ms check as the single open.
        if (!mCanOpenPanel || (hasAnim && (ts - mLastCloseTs > 0 && ts - mLastCloseTs < OPEN_FRAGMENT_INTERVAL))) {
            LogUtils.e(TAG, "showMultipleSubFragment error , " + OPEN_FRAGMENT_INTERVAL + "ms");
            return;
        }

        // do transaction
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {

            fragmentList.get(i).setSlidable(slideable);

            if (mLayoutResId > 0) {
                fragmentList.get(i).setSlidableLayoutRes(mLayoutResId);
            }

            addKeyEventListener(fragmentList.get(i));
            fragmentList.get(i).setNavigationController(this);
            if (hasAnim && id != null) {
                // The same animations are set again before each add, so each added fragment uses
                // them.
                ft.setCustomAnimations(id.mEnter, id.mExit, id.mPopEnter, id.mPopExit);
                fragmentList.get(i).setAnimResID(id);
            }
            ft.add(containerViewId, fragmentList.get(i));
            mFragments.add(fragmentList.get(i));
        }

        ft.commitAllowingStateLoss();
        try {
            if (mFragments.size() > 1) {
                // Index of the entry on top before this call: 2 entries plus a list of 3 gives
                // size 5 and index 5 - 1 - 3 = 1. If the stack was empty and the list holds
                // several fragments, the index is -1, the exception is caught below and nothing is
                // paused.
                Fragment topFragment = mFragments.get(mFragments.size() - 1 - fragmentList.size());
                View topView = topFragment.getView();
                if (topView != null) {
                    topView.setEnabled(false);
                }
                topFragment.onPause();
                List<Fragment> fragments = topFragment.getChildFragmentManager().getFragments();
                if (fragments != null && fragments.size() > 0) {
                    for (Fragment childFragment : fragments) {
                        if (childFragment == null) {
                            continue;
                        }
                        try {
                            childFragment.onPause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishFragment(NavigationFragment fragment) {
        // Closes with the animations stored on the fragment when it was opened, or none.
        if (fragment.getAnimResID() == null) {
            finishFragment(fragment, null);
        } else {
            finishFragment(fragment, fragment.getAnimResID());
        }

    }

    public void finishFragment(NavigationFragment fragment, AnimResId id) {
        // Closes one fragment from anywhere in the stack; a fragment not in the stack is ignored.
        if (mFragmentManager == null || mFragments == null || fragment == null || !mFragments.contains(fragment)) {
            return;
        }

        long now = SystemClock.uptimeMillis();
        // Throttled against the previous accepted close: with mLastCloseTs at 5000, a close at
        // 5050 is refused and leaves the timestamp at 5000, so a retry at 5100 succeeds.
        if (now - mLastCloseTs > 0 && now - mLastCloseTs < OPEN_FRAGMENT_INTERVAL) {
            LogUtils.e(TAG, "finishFragment error , " + OPEN_FRAGMENT_INTERVAL + "ms" + " name:" + fragment.getClass().getName());
            return;
        }
        mLastCloseTs = now;

        // Removed from the stack first, so the last entry below is already the new top.
        mFragments.remove(fragment);


        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (id != null) {
            // The two-argument form takes pop enter and pop exit, so the removed fragment leaves
            // with its pop exit animation.
            ft.setCustomAnimations(id.mPopEnter, id.mPopExit);
        }

        ft.remove(fragment);
        ft.commitAllowingStateLoss();
        // The fragment loses key events, its controller and its open listener, and the gate
        // reopens whether or not its panel ever reported opened.
        removeKeyEventListener(fragment);
        fragment.setNavigationController(null);
        fragment.setOnPanelOpenListener(null);
        mCanOpenPanel = true;
        try {
            if (mFragments.size() > 0) {
                Fragment topFragment = mFragments.get(mFragments.size() - 1);
                View topView = topFragment.getView();
                // Without a view the new top is neither enabled nor resumed.
                if (topView == null) {
                    LogUtils.e(TAG, "topFragment.getView() is null");
                    return;
                }
                topView.setEnabled(true);
                topFragment.onResume();
                List<Fragment> fragments = topFragment.getChildFragmentManager().getFragments();
                if (fragments != null && fragments.size() > 0) {
                    for (Fragment childFragment : fragments) {
                        // The closed fragment is skipped in case it is one of the new top's child
                        // fragments.
                        if (childFragment == null || childFragment.equals(fragment)) {
                            continue;
                        }
                        try {
                            childFragment.onResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes each listed fragment that is in the stack, each in its own transaction with no
     * animation. It ignores the close interval and changes neither mLastCloseTs nor mCanOpenPanel.
     * Entries must be NavigationFragments or the cast throws.
     */
    public void finishFragments(List<Fragment> fragmentList) {
        if (mFragmentManager == null || mFragments == null || mFragments.size() == 0 || fragmentList == null || fragmentList.size() == 0) {
            return;
        }

        Fragment topFragment = getTopFragment();

        for (int i = 0; i < fragmentList.size(); i++) {
            NavigationFragment fragment = (NavigationFragment) fragmentList.get(i);
            if (!mFragments.contains(fragment)) {
                continue;
            }
            LogUtils.v(TAG, "finishFragments: " + fragment.getClass().getName());
            mFragments.remove(fragment);

            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
            removeKeyEventListener(fragment);
            fragment.setNavigationController(null);
            fragment.setOnPanelOpenListener(null);
        }


        Fragment now = getTopFragment();

        // Only when the top changed is the new top enabled and resumed as in finishFragment;
        // children that were in the list are skipped.
        if (now != topFragment && now != null) {
            //当前最顶层fragment发生变化,要执行onResume
            try {

                View topView = now.getView();
                if (topView != null) {
                    topView.setEnabled(true);
                }
                now.onResume();
                List<Fragment> fragments = now.getChildFragmentManager().getFragments();
                if (fragments != null && fragments.size() > 0) {
                    for (Fragment childFragment : fragments) {
                        if (childFragment == null || fragmentList.contains(childFragment)) {
                            continue;
                        }

                        try {
                            childFragment.onResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public Fragment getTopFragment() {
        // The last entry, or null when the stack is empty.
        if (mFragments != null && mFragments.size() > 0) {
            return mFragments.get(mFragments.size() - 1);
        }

        return null;
    }

    public NavigationFragment getTopNavigationFragment() {
        Fragment topFragment = getTopFragment();

        if (topFragment == null) {
            return null;
        }

        // Every entry added by this class is a NavigationFragment, so the cast holds for them.
        return (NavigationFragment) topFragment;
    }

    public int getFragmentCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    public int getFragmentIndex(Fragment fragment) {

        if (mFragments != null) {
            for (int i = 0; i < mFragments.size(); i++) {
                // Compares by identity; -1 when not found.
                if (fragment == mFragments.get(i)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public Fragment getFragment(int index) {
        if (mFragments == null || index < 0 || index >= mFragments.size()) {
            return null;
        }

        return mFragments.get(index);
    }

    public String getFragmentStackInfo() {
        if (mFragments == null) {
            return " ";
        }

        // One line per layer, bottom first, used in log output.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mFragments.size(); i++) {
            sb.append("\nLayer " + i + ": ");
            sb.append(mFragments.get(i).getClass().getName());
            sb.append("     ");
        }
        return sb.toString();
    }

    /**
     * 获取所有fragments
     *
     * @param beg 起始索引
     * @param end 结束索引，包括该索引在内
     */
    public List<Fragment> getFragments(int beg, int end) {
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        if (mFragments == null || mFragments.isEmpty()) {
            return fragmentList;
        }

        // Both bounds are clamped into 0 to size - 1 and are inclusive; when beg is past end the
        // result is reversed. With 5 entries, beg 3 and end 10 give entries 3 and 4; beg 4 and end
        // 1 give 4, 3, 2, 1. An empty stack gives an empty list.
        int cnt = mFragments.size();

        if (beg < 0) {
            beg = 0;
        } else if (beg >= cnt) {
            beg = cnt - 1;
        }

        if (end < 0) {
            end = 0;
        } else if (end >= cnt) {
            end = cnt - 1;
        }

        if (beg < end) {
            for (int i = beg; i <= end; i++) {
                fragmentList.add(mFragments.get(i));
            }
        } else {
            for (int i = beg; i >= end; i--) {
                fragmentList.add(mFragments.get(i));
            }
        }
        return fragmentList;
    }


    /**
     * 把 满足条件的fragment从堆栈删除
     */
    public void removeFragmentFromStack(String fragmentname) {
        int count = getFragmentCount();
        String classname;
        ArrayList<Fragment> removeList = new ArrayList<Fragment>();
        // Matches by simple class name ignoring case, collected from the top down, so
        // finishFragments removes the topmost match first.
        for (int i = count - 1; i >= 0; i--) {
            Fragment fragment = getFragment(i);
            if (fragment == null) {
                continue;
            }
            classname = fragment.getClass().getSimpleName();
            if (classname.equalsIgnoreCase(fragmentname)) {
                LogUtils.v(TAG, "removeFragmentFromStack classname: " + classname + i);
                removeList.add(fragment);
            }
        }
        finishFragments(removeList);
    }

    /**
     * 删除除了 满足条件的fragments
     */
    public void removeAllFragmentFromStack(ArrayList<String> notContainFragmentname) {


        int count = getFragmentCount();
        String classname;
        ArrayList<Fragment> removeList = new ArrayList<Fragment>();
        for (int i = count - 1; i >= 0; i--) {
            Fragment fragment = getFragment(i);
            if (fragment == null) {
                continue;
            }
            classname = fragment.getClass().getSimpleName();
            // List.contains compares exactly, so case matters here, unlike
            // removeFragmentFromStack; every fragment whose simple class name is not listed is
            // removed.
            if (!notContainFragmentname.contains(classname)) {
                LogUtils.v(TAG, "removeAllFragmentFromStack classname: " + classname + " index:" + i);
                removeList.add(fragment);
            }
        }

        finishFragments(removeList);

    }


    public void addKeyEventListener(KeyEventListener listener) {
        // Created on first use; the same listener may be added more than once.
        if (mKeyEventListeners == null) {
            mKeyEventListeners = new LinkedList<KeyEventListener>();
        }

        mKeyEventListeners.add(listener);
    }

    public void removeKeyEventListener(KeyEventListener listener) {
        if (mKeyEventListeners == null) {
            return;
        }

        mKeyEventListeners.remove(listener);
    }

    public boolean dispatchKeyEvent(int keycode) {
        if (mKeyEventListeners == null || mKeyEventListeners.size() <= 0) {
            return false;
        }

        // Only the most recently added listener is asked; false when there is none.
        return mKeyEventListeners.getLast().isHandleKeyEvent(keycode);
    }
}
