package com.biz.widget.floatwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮窗: FloatWindow.with(context).setView(view)...build() makes the window, kept by tag (one
 * default tag) until destroy() removes it.
 */
public class FloatWindow {

    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static Map<String, IFloatWindow> mFloatWindowMap;

    private FloatWindow() {
    }

    public static IFloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static IFloatWindow get(String tag) {
        return mFloatWindowMap == null ? null : mFloatWindowMap.get(tag);
    }

    public static B with(Context context) {
        return new B(context);
    }

    public static void destroy() {
        destroy(DEFAULT_TAG);
    }

    /**
     * Removes the window from the screen and forgets it; a later build under the tag makes a new
     * one.
     */
    public static void destroy(String tag) {
        if (mFloatWindowMap == null || !mFloatWindowMap.containsKey(tag)) {
            return;
        }
        mFloatWindowMap.remove(tag).dismiss();
    }

    public static class B {
        Context mApplicationContext;
        View mView;
        int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        int gravity = Gravity.TOP | Gravity.START;
        int xOffset;
        int yOffset;
        boolean mDesktopShow;
        String mTag = DEFAULT_TAG;

        private B(Context context) {
            mApplicationContext = context.getApplicationContext();
        }

        public B setView(View view) {
            mView = view;
            return this;
        }

        public B setWidth(int width) {
            mWidth = width;
            return this;
        }

        public B setHeight(int height) {
            mHeight = height;
            return this;
        }

        public B setX(int x) {
            xOffset = x;
            return this;
        }

        public B setY(int y) {
            yOffset = y;
            return this;
        }

        /**
         * True keeps the window on screen while the app is in the background.
         */
        public B setDesktopShow(boolean show) {
            mDesktopShow = show;
            return this;
        }

        /**
         * An existing window under the same tag is removed first.
         */
        public IFloatWindow build() {
            if (mView == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            if (mFloatWindowMap == null) {
                mFloatWindowMap = new HashMap<>();
            }
            destroy(mTag);
            IFloatWindow window = new IFloatWindowImpl(this);
            mFloatWindowMap.put(mTag, window);
            return window;
        }
    }
}
