/*
 * Builds every screen in code as a vertical column, with the header row first and the subclass's
 * view filling the rest. It calls onContentAdded only after setContentView, so subclasses can look
 * up views there. The progress dialog is made on first use and then reused.
 */
package com.biz.yuanyue.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.biz.yuanyue.R;
import com.biz.yuanyue.util.UIUtils;

/**
 * The app's screens: a title header (back and the activity's title; needHeader(false) hides it)
 * above the subclass's content view, then onContentAdded once both are in; a title set later shows
 * in the header. A loading dialog for requests.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    private View mHeader;
    /**
     * Null until header() runs; the check in onTitleChanged covers a title set before that.
     */
    private TextView mTitle;
    private Dialog mLoadingDialog;

    protected abstract View getContentView();

    protected abstract void onContentAdded();

    /**
     * Read once in onCreate, before the content view is set.
     */
    protected boolean supportFullScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the activity itself for subclasses that need a Context.
        mContext = this;
        if (supportFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mHeader = header();
        root.addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dp2Px(48)));
        // Height 0 with weight 1 fills whatever the 48dp header leaves, and the whole screen when
        // the header is GONE.
        root.addView(getContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        onContentAdded();
    }

    private View header() {
        FrameLayout header = new FrameLayout(this);
        TextView back = new TextView(this);
        back.setText("<");
        back.setTextSize(20);
        back.setGravity(Gravity.CENTER);
        back.setOnClickListener(v -> finish());
        header.addView(back, new FrameLayout.LayoutParams(UIUtils.dp2Px(48), ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = mTitle = new TextView(this);
        title.setText(getTitle());
        title.setTextColor(Color.BLACK);
        title.setTextSize(17);
        header.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return header;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    protected View inflate(@LayoutRes int layout) {
        // With no parent, the layout's root layout_* attributes are dropped; onCreate gives the
        // view LinearLayout params instead.
        return getLayoutInflater().inflate(layout, null);
    }

    protected void needHeader(boolean need) {
        // Works only after onCreate has built the header.
        mHeader.setVisibility(need ? View.VISIBLE : View.GONE);
    }

    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
            mLoadingDialog.setContentView(new ProgressBar(this));
            mLoadingDialog.setCancelable(false);
        }
        // Skipped on a finishing activity, whose window can't take a dialog; a dialog already open
        // is left alone, so calls don't stack.
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog's window is not leaked.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
