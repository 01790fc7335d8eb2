/*
 * The header grows by the pull deltas that XRecyclerView passes to onMove, and that growth is
 * measured against the container's natural height, taken once in the constructor. releaseAction
 * decides whether a release starts a refresh, and smoothScrollTo animates the container's layout
 * height to either that natural height or zero. refreshComplete shows the done text for 200 ms
 * before collapsing. mState gates the transitions: pulls only switch between normal and
 * release-to-refresh, and a refresh can start only from those two states.
 */
package com.biz.widget.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.biz.widget.R;

/**
 * Pull-to-refresh header of XRecyclerView. It is 0 high until pulled; its text follows the state:
 * 0 normal, 1 release to refresh, 2 refreshing, 3 done.
 */
public class ArrowRefreshHeader extends LinearLayout {

    /**
     * The values are ordered: the checks mState <= STATE_RELEASE_TO_REFRESH and mState <
     * STATE_REFRESHING rely on normal and release-to-refresh ranking below refreshing and done.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private View mContainer;
    private TextView mStatusTextView;
    private ProgressBar mProgressBar;
    private int mState = STATE_NORMAL;
    /**
     * Height of the header when fully shown; pulling further than this arms the refresh.
     */
    private int mMeasuredHeight;
    private String refreshText;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.BOTTOM);
        // The container is inflated unattached so that it can be added with a layout height of 0,
        // which hides it until a pull grows it.
        mContainer = LayoutInflater.from(context).inflate(R.layout.xrecyclerview_header, this, false);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mStatusTextView = findViewById(R.id.refresh_text);
        mProgressBar = findViewById(R.id.xrecyclerview_header_progress);
        mStatusTextView.setText(R.string.xrecyclerview_pull_to_refresh);
        // An UNSPECIFIED measure gives the layout's natural height despite the 0 layout height.
        // That height becomes both the pull threshold and the height held while refreshing.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mContainer.measure(unspecified, unspecified);
        mMeasuredHeight = mContainer.getMeasuredHeight();
    }

    public void setRefreshText(String refreshText) {
        this.refreshText = refreshText;
        // Outside a refresh the text is only stored, and setState shows it on entering
        // STATE_REFRESHING; an empty text falls back to the default refreshing string there.
        if (mState == STATE_REFRESHING && !TextUtils.isEmpty(refreshText)) {
            mStatusTextView.setText(refreshText);
        }
    }

    public void setState(int state) {
        // onMove calls this on every move, and returning early for an unchanged state avoids
        // resetting the text each time.
        if (state == mState) {
            return;
        }
        // The spinner is visible only while refreshing and is hidden in every other state.
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                mStatusTextView.setText(R.string.xrecyclerview_release_to_refresh);
                break;
            case STATE_REFRESHING:
                if (TextUtils.isEmpty(refreshText)) {
                    mStatusTextView.setText(R.string.xrecyclerview_refreshing);
                } else {
                    mStatusTextView.setText(refreshText);
                }
                break;
            case STATE_DONE:
                mStatusTextView.setText(R.string.xrecyclerview_refresh_done);
                break;
            default:
                mStatusTextView.setText(R.string.xrecyclerview_pull_to_refresh);
                break;
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Heights are clamped at 0, so with a height of 10 an upward delta of -25 gives 0, not
        // -15.
        lp.height = Math.max(height, 0);
        mContainer.setLayoutParams(lp);
    }

    /**
     * A pull by delta pixels: the header grows, and past its full height a release refreshes.
     */
    public void onMove(float delta) {
        // Moves are handled only while the header shows or when they pull down. An upward move
        // with the header collapsed changes nothing, so ordinary scrolling is unaffected.
        if (getVisibleHeight() > 0 || delta > 0) {
            // The delta is truncated before adding: a height of 40 and a delta of 12.5 give 52.
            setVisibleHeight((int) delta + getVisibleHeight());
            // While refreshing or done, moves still resize the header but leave the state as it
            // is.
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                // With a full height of 60, a height of 61 arms the refresh, while 60 returns to
                // normal, because the test is strictly greater.
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * The finger is up: returns true when this release starts a refresh. The header settles at
     * its full height while refreshing, else it hides.
     */
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        // A refresh starts only when the header is pulled beyond its full height from the normal
        // or release-to-refresh state. A release during a refresh returns false, yet the header
        // still settles at full height.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        // A release in STATE_DONE collapses the header to 0.
        smoothScrollTo(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
        return isOnRefresh;
    }

    /**
     * Shows the header refreshing without a pull.
     */
    void startRefreshing() {
        // This skips the pull threshold and goes straight to refreshing; XRecyclerView.refreshAnim
        // uses it.
        setState(STATE_REFRESHING);
        smoothScrollTo(mMeasuredHeight);
    }

    public void refreshComplete() {
        // Calling this when no refresh is under way, or a second time, does nothing.
        if (mState != STATE_REFRESHING) {
            return;
        }
        setState(STATE_DONE);
        // The delay keeps the done text visible for 200 ms before the header collapses and its
        // text resets to normal.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
                setState(STATE_NORMAL);
            }
        }, 200);
    }

    private void smoothScrollTo(int destHeight) {
        // The animation runs for 300 ms from the current visible height, and each frame goes
        // through setVisibleHeight, so the 0 clamp applies to it too.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
