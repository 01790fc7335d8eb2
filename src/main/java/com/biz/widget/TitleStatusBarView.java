/*
 * Title-bar container that grows by the status-bar height when its window is laid out under the
 * status bar, and pushes its single child down with top padding. The inset is decided once at
 * construction from the host Activity's window flags. onMeasure adds that inset either to the
 * exact height it is given or to the child's measured height plus margins, stores the result in
 * height and reports it. Exactly one child is required whenever the height spec is EXACTLY or
 * AT_MOST.
 */
package com.biz.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.biz.utils.StatusBarUtil;
import com.biz.utils.module_log.LogUtils;

public class TitleStatusBarView extends FrameLayout {
    private Context mContext;
    /**
     * Last computed total height. onMeasure reports it directly when the incoming height size
     * equals it, and in UNSPECIFIED mode it is reported unchanged.
     */
    private int height = 0;
    /**
     * Top inset added to the bar; it is 0 unless isTranslucentStatus found the window laid out
     * under the status bar.
     */
    private int statusBarHeight = 0;


    public TitleStatusBarView(Context context) {
        super(context);
        initView(context);
    }

    public TitleStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleStatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // The inset is evaluated only here, so a later change to the window's flags does not
        // change it for this view.
        statusBarHeight = isTranslucentStatus(mContext) ? StatusBarUtil.getStatusBarHeight(mContext) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 有已经確定好位置 則不在測量
        if (height == heightSize) {
            setMeasuredDimension(widthSize, height);
            return;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                //当前版本大于等于4.4
                // titlebar 高度 = 状态栏高度(默认) + 测量高度
                height = heightSize + statusBarHeight;
                // Top padding equal to the inset keeps the child below the status bar while the
                // bar's own background fills behind it. Example: an exact height of 48 with an
                // inset of 24 gives a measured height of 72.
                setPadding(0, statusBarHeight, 0, 0);
            } else {
                // titlebar 高度 = 測量高度
                height = heightSize;
                setPadding(0, 0, 0, 0);
            }

            if (getChildCount() != 1) {
                throw new IllegalArgumentException("titlebar child view count most is 1");
            }
            View child = getChildAt(0);
            // The child is measured against the original spec, not the enlarged height, so the
            // inset stays outside the child.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            if (getChildCount() != 1) {
                throw new IllegalArgumentException("titlebar child view count most is 1");
            }
            View child = getChildAt(0);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    //当前版本大于等于4.4
                    // titlebar 高度 = 状态栏高度(默认) + 测量高度 +上下margin
                    height = child.getMeasuredHeight() + params.topMargin + params.bottomMargin + statusBarHeight;
                    setPadding(0, statusBarHeight, 0, 0);
                } else {
                    // titlebar 高度 = 測量高度 + 上下margin
                    height = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
                }

            } else {
                // With the child GONE, the bar collapses to just the status-bar inset, or to 0
                // when there is none.
                height = statusBarHeight;
            }

        }
        setMeasuredDimension(widthSize, height);
    }

    /**
     * View is transparent activity或Fragment
     *
     * @param context 上下文
     * @return true 是透明的  false 不是透明的
     */
    public boolean isTranslucentStatus(Context context) {
        try {
            // A themed wrapper around an Activity is unwrapped one level so that the Activity's
            // window can be reached.
            if (!(context instanceof Activity) && context instanceof ContextThemeWrapper)
                context = ((ContextThemeWrapper) context).getBaseContext();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && context instanceof Activity) {
                // From LOLLIPOP the decor view's SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN flag decides,
                // and on KITKAT the window's FLAG_TRANSLUCENT_STATUS does. Earlier versions,
                // non-Activity contexts and any exception all give false.
                int flags = ((ViewGroup) ((Activity) context).getWindow().getDecorView()).getSystemUiVisibility();
                return (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && context instanceof Activity) {
                return (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }

}
