/*
 * Builds FrameLayout, LinearLayout and plain ViewGroup layout params in code. The createFrame and
 * createLinear variants pass sizes through getSize, which keeps the negative MATCH_PARENT and
 * WRAP_CONTENT values and converts the rest from dp via UIUtils.getPixels. Margins are converted
 * directly, without getSize.
 */
package com.biz.utils;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 代码布局参数：createFrame / createLinear 的尺寸与边距以 dp 计（MATCH_PARENT、WRAP_CONTENT 原样），
 * createOriginFrame 与 createViewGroup 以 px 计。
 */
public class LayoutUtils {

    /**
     * These match the platform's -1 and -2 constants, which lets getSize tell them apart from real
     * sizes by their sign.
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    private static int getSize(float size) {
        // Any negative value passes through unchanged; for example 48 on a density-2 screen
        // becomes 96 px, and 0 stays 0.
        return size < 0 ? (int) size : UIUtils.getPixels(size);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
    }

    /**
     * Height is a float here, so fractional dp such as 0.5 can be given; getPixels still raises a
     * nonzero result to at least 1 px, and negative margins keep their sign.
     */
    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity,
                                                       float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
        params.setMargins(UIUtils.getPixels(leftMargin), UIUtils.getPixels(topMargin),
                UIUtils.getPixels(rightMargin), UIUtils.getPixels(bottomMargin));
        return params;
    }

    /**
     * Width and height are taken as pixels, so MATCH_PARENT and WRAP_CONTENT still work but other
     * values are not scaled.
     */
    public static FrameLayout.LayoutParams createOriginFrame(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity,
                                                         int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Reuses the gravity overload so size conversion and gravity stay the same in both, then
        // adds the margins.
        LinearLayout.LayoutParams params = createLinear(width, height, gravity);
        params.setMargins(UIUtils.getPixels(leftMargin), UIUtils.getPixels(topMargin),
                UIUtils.getPixels(rightMargin), UIUtils.getPixels(bottomMargin));
        return params;
    }

    public static ViewGroup.LayoutParams createViewGroup(int width, int height) {
        // Sizes are used as pixels without conversion.
        return new ViewGroup.LayoutParams(width, height);
    }
}
