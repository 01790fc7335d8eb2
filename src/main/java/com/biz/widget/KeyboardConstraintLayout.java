/*
 * A ConstraintLayout that checks the visible window frame on each global layout pass to detect the
 * soft keyboard, and reports show/hide changes to an OnKeyboardListener. When the context is an
 * AppCompatActivity, it registers with that activity's lifecycle: it attaches the layout listener
 * on resume, detaches it on pause, and removes its lifecycle registration on destroy. With any
 * other context, this class does not attach the layout listener itself.
 */
package com.biz.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.biz.utils.StatusBarUtil;
import com.biz.utils.UIUtils;

/**
 * 软键盘处理
 */
public class KeyboardConstraintLayout extends ConstraintLayout implements ViewTreeObserver.OnGlobalLayoutListener, LifecycleObserver {

    /**
     * Captured once at construction and not updated afterward.
     */
    private int screenHeight = UIUtils.getScreenHeight();//屏幕高度

    /**
     * The last reported state. It starts false, so the first callback happens when the keyboard
     * first appears.
     */
    private boolean mIsSoftKeyboardShowing = false;

    private Context context;

    private OnKeyboardListener onKeyboardListener;

    public KeyboardConstraintLayout(Context context) {
        this(context, null);
    }

    public KeyboardConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (context instanceof AppCompatActivity){
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        if (activity != null && !activity.isFinishing()) {
            Rect r = new Rect();
            //获取当前界面可视部分
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            int heightDifference;
            // Example: screenHeight 2000 and r.bottom 1200 give 800. If a navigation bar of 100
            // exists, the result is 700.
            if (StatusBarUtil.getHeightOfNavigationBar(getContext()) == 0) {//虚拟按键隐藏,不计算navigationBar高度了
                heightDifference = screenHeight - r.bottom;//屏幕 - 可视
                boolean hasNavigationBar = StatusBarUtil.isNavigationBarExist(activity);
                if (hasNavigationBar){//存在虚拟按键时减去其高度
                    int navigationHeight = StatusBarUtil.getNavigationheight(activity);
                    heightDifference = heightDifference - navigationHeight;
                }
            } else {//虚拟按键显示
                int heightOfNavigationBar = StatusBarUtil.getHeightOfNavigationBar(getContext());//屏幕 - 可用
                int navigationHeight = StatusBarUtil.getNavigationheight(getContext());//NavigationBar
                // In this branch the result works out to screenHeight - r.bottom -
                // (heightOfNavigationBar - r.top).
                if (navigationHeight == 0 || heightOfNavigationBar != navigationHeight) {
                    heightDifference = screenHeight - r.bottom;
                    int h = heightOfNavigationBar - r.top;
                    heightDifference = heightDifference - h;
                } else {
                    // Expanding this gives screenHeight - r.bottom - navigation height.
                    int tempDifference = r.bottom - heightOfNavigationBar;//可视 - 可用
                    heightDifference = (screenHeight - tempDifference)
                            - heightOfNavigationBar
                            - StatusBarUtil.getNavigationheight(getContext());
                }
            }
            // The keyboard counts as shown above a quarter of the screen: with 2000 the threshold
            // is 500, so 700 counts as shown.
            boolean isKeyboardShowing = heightDifference > screenHeight / 4;
            // 如果键盘显示状态发生变化
            if (mIsSoftKeyboardShowing != isKeyboardShowing) {
                if (onKeyboardListener != null) {
                    onKeyboardListener.onChange(isKeyboardShowing, heightDifference);
                }
                mIsSoftKeyboardShowing = isKeyboardShowing;
            }
        }
    }

    /**
     * The layout listener is attached only while the activity is resumed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume(){
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause(){
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Removes the lifecycle registration so the activity no longer holds this view as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(){
        removeLifecycleObserver();
    }

    public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        this.onKeyboardListener = onKeyboardListener;
    }

    private void addLifecyleObserver(){
        if (context instanceof AppCompatActivity){
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }
    }

    private void removeLifecycleObserver(){
        if (context instanceof AppCompatActivity){
            ((AppCompatActivity) context).getLifecycle().removeObserver(this);
        }
    }
}
