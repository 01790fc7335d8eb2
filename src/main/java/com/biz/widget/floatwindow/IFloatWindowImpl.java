/*
 * Ties a FloatPhone to the builder's settings and adds drag and background handling. The window is
 * added to the screen only on the first show; dismiss undoes that, so a show after dismiss adds it
 * again. Between those, hide and show only switch the view between INVISIBLE and VISIBLE. Drags
 * and updateX/updateY write the new offsets back into the builder as well as moving the window. An
 * AppForeground callback tracks started activities: it hides the window when the last one stops
 * and shows it again when one starts.
 */
package com.biz.widget.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashSet;
import java.util.Set;

/**
 * The window FloatWindow.B builds: its view in a FloatPhone, dragged by touch. Without desktop
 * show it is hidden while none of the app's activities is started, and shown again after.
 */
class IFloatWindowImpl implements IFloatWindow {

    private final FloatWindow.B mB;
    private final FloatPhone mFloatView;
    private boolean isShow;
    /**
     * False until the first show adds the view to the window manager.
     */
    private boolean once = true;
    /**
     * Hidden by the app going to the background rather than by hide().
     */
    private boolean hiddenInBackground;
    private AppForeground mAppForeground;

    IFloatWindowImpl(FloatWindow.B b) {
        mB = b;
        mFloatView = new FloatPhone(b.mApplicationContext);
        mFloatView.setSize(b.mWidth, b.mHeight);
        mFloatView.setGravity(b.gravity, b.xOffset, b.yOffset);
        mFloatView.setView(b.mView);
        initTouchEvent();
        // Registering here means background tracking starts at construction, before the first
        // show.
        registerAppForeground();
    }

    private void registerAppForeground() {
        // Skipped when desktop show is on, or when the stored context is not an Application, since
        // the callbacks are registered on the Application.
        if (!mB.mDesktopShow && mB.mApplicationContext instanceof Application) {
            mAppForeground = new AppForeground();
            ((Application) mB.mApplicationContext).registerActivityLifecycleCallbacks(mAppForeground);
        }
    }

    @Override
    public void show() {
        if (once) {
            mFloatView.init();
            once = false;
            // dismiss unregisters the callbacks, so a show after dismiss registers them again.
            if (mAppForeground == null) {
                registerAppForeground();
            }
        }
        mB.mView.setVisibility(View.VISIBLE);
        isShow = true;
        // Any show, including one by the caller, ends the background state.
        hiddenInBackground = false;
    }

    @Override
    public void hide() {
        if (once || !isShow) {
            return;
        }
        // INVISIBLE keeps the window added and its layout in place; the view just isn't drawn.
        mB.mView.setVisibility(View.INVISIBLE);
        isShow = false;
    }

    @Override
    public void dismiss() {
        mFloatView.dismiss();
        isShow = false;
        once = true;
        hiddenInBackground = false;
        if (mAppForeground != null) {
            ((Application) mB.mApplicationContext).unregisterActivityLifecycleCallbacks(mAppForeground);
            mAppForeground = null;
        }
    }

    @Override
    public boolean isShowing() {
        return isShow;
    }

    @Override
    public void updateX(int x) {
        mB.xOffset = x;
        mFloatView.updateX(x);
    }

    @Override
    public void updateY(int y) {
        mB.yOffset = y;
        mFloatView.updateY(y);
    }

    /**
     * x is a Screen selector: the position becomes that screen dimension times percent.
     */
    @Override
    public void updateX(int x, float percent) {
        // With the width selector and percent 0.25 on a screen 1080 pixels wide, x becomes 270.
        // The cast truncates, so 0.33 gives 356 (from 356.4). Any selector other than Screen.width
        // uses the height.
        updateX((int) (screenSize(x) * percent));
    }

    @Override
    public void updateY(int y, float percent) {
        updateY((int) (screenSize(y) * percent));
    }

    private int screenSize(int screenType) {
        DisplayMetrics metrics = mB.mApplicationContext.getResources().getDisplayMetrics();
        return screenType == Screen.width ? metrics.widthPixels : metrics.heightPixels;
    }

    @Override
    public View getView() {
        return mB.mView;
    }

    @Override
    public int getX() {
        return mFloatView.getX();
    }

    @Override
    public int getY() {
        return mFloatView.getY();
    }

    /**
     * A move past the touch slop drags the window; a touch without one stays a click.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTouchEvent() {
        final int touchSlop = ViewConfiguration.get(mB.mApplicationContext).getScaledTouchSlop();
        mB.mView.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            int startX, startY;
            boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are screen based, so they stay valid while the window
                        // moves under the finger.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = mFloatView.getX();
                        startY = mFloatView.getY();
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Once past the slop, dragging stays true for the rest of the gesture, and
                        // the window follows the finger from the down point: with slop 24, start
                        // (100, 200) and a move of (+30, -5), the window goes to (130, 195).
                        if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            dragging = true;
                            mB.xOffset = startX + (int) dx;
                            mB.yOffset = startY + (int) dy;
                            mFloatView.updateXY(mB.xOffset, mB.yOffset);
                        }
                        break;
                    default:
                        break;
                }
                // False until a drag starts, so the view's own handling still gets the touch and
                // can click; after a drag, true keeps the up event from reaching it, so no click
                // fires.
                return dragging;
            }
        });
    }

    private class AppForeground implements Application.ActivityLifecycleCallbacks {
        private final Set<Activity> mStarted = new HashSet<>();

        @Override
        public void onActivityStarted(Activity activity) {
            mStarted.add(activity);
            // Only a window hidden because the app went to the background reappears here; one the
            // caller hid stays hidden.
            if (hiddenInBackground) {
                show();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Activities started before this callback was registered are not in the set, so their
            // stop is ignored and can't hide the window.
            if (!mStarted.remove(activity)) {
                return;
            }
            if (mStarted.isEmpty() && isShow) {
                hide();
                // Set after hide(), which leaves the flag untouched, to mark this hide as
                // automatic.
                hiddenInBackground = true;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
