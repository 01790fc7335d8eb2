/*
 * Keeps one WindowManager.LayoutParams and one view, and mAdded tracks whether the view is in the
 * window manager. Size, gravity and offsets can be written into the params at any time. init adds
 * the view with those params, updateXY pushes new offsets to an added window, and dismiss removes
 * it so that a later init can add it again.
 */
package com.biz.widget.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * FloatView backed by a system overlay window (TYPE_APPLICATION_OVERLAY from Android O), so it
 * stays visible above other apps.
 */
class FloatPhone implements FloatView {

    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mLayoutParams;
    private View mView;
    private boolean mAdded;

    FloatPhone(Context applicationContext) {
        mWindowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        // From Android O, apps can no longer use TYPE_PHONE. With either type, addView needs the
        // draw-over-other-apps permission.
        mLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and the keyboard stay with the app beneath; not touch modal,
        // so touches outside the view pass to the windows behind it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.windowAnimations = 0;
        // With TOP|START, x and y are offsets from the screen's top-left corner.
        mLayoutParams.gravity = Gravity.TOP | Gravity.START;
    }

    @Override
    public void init() {
        // mAdded keeps a second init from adding the same view again.
        if (!mAdded && mView != null) {
            mWindowManager.addView(mView, mLayoutParams);
            mAdded = true;
        }
    }

    @Override
    public void dismiss() {
        if (mAdded) {
            mWindowManager.removeViewImmediate(mView);
            mAdded = false;
        }
    }

    @Override
    public void setView(View view) {
        mView = view;
    }

    @Override
    public void setSize(int width, int height) {
        // Like setGravity, this changes only the params, so a window already added keeps its old
        // size and gravity until it is added again.
        mLayoutParams.width = width;
        mLayoutParams.height = height;
    }

    @Override
    public void setGravity(int gravity, int offsetX, int offsetY) {
        mLayoutParams.gravity = gravity;
        mLayoutParams.x = offsetX;
        mLayoutParams.y = offsetY;
    }

    @Override
    public void updateX(int x) {
        updateXY(x, mLayoutParams.y);
    }

    @Override
    public void updateY(int y) {
        updateXY(mLayoutParams.x, y);
    }

    @Override
    public void updateXY(int x, int y) {
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        if (mAdded) {
            mWindowManager.updateViewLayout(mView, mLayoutParams);
        }
    }

    @Override
    public int getX() {
        return mLayoutParams.x;
    }

    @Override
    public int getY() {
        return mLayoutParams.y;
    }
}
