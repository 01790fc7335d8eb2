/*
 * setState switches the footer's visibility, text and spinner. XRecyclerView sets it to loading
 * when it asks for more, to complete after each page or when load-more is turned off, and to
 * no-more at the end. The hints come from string resources in the constructor and can be replaced
 * through the setters; a replaced hint appears only at the next setState.
 */
package com.biz.widget.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.biz.widget.R;

/**
 * Last row of XRecyclerView: "loading" with a spinner while more is loaded, hidden once a page
 * arrived, "no more" when the list is complete.
 */
public class LoadingMoreFooter extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    private TextView mText;
    private ProgressBar mProgressBar;
    private String loadingHint;
    private String noMoreHint;

    public LoadingMoreFooter(Context context) {
        this(context, null);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.xrecyclerview_footer, this, true);
        mText = findViewById(R.id.xrecyclerview_footer_text);
        mProgressBar = findViewById(R.id.xrecyclerview_footer_progress);
        loadingHint = context.getString(R.string.xrecyclerview_loading);
        noMoreHint = context.getString(R.string.xrecyclerview_no_more);
    }

    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    /**
     * Any value other than loading or no-more, STATE_COMPLETE included, hides the whole footer. It
     * also resets the text to the loading hint, so that hint is ready when the footer is shown
     * again. In this case the spinner's visibility is left as it was.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                mProgressBar.setVisibility(View.VISIBLE);
                mText.setText(loadingHint);
                setVisibility(View.VISIBLE);
                break;
            case STATE_NOMORE:
                mProgressBar.setVisibility(View.GONE);
                mText.setText(noMoreHint);
                setVisibility(View.VISIBLE);
                break;
            default:
                mText.setText(loadingHint);
                setVisibility(View.GONE);
                break;
        }
    }

    public TextView getText() {
        return mText;
    }
}
