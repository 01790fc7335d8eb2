package com.biz.yuanyue.util;

import android.content.res.Resources;

/** Sizes in pixels, from the system's display metrics (InputCodeView uses them in static fields). */
public class UIUtils {

    public static int dp2Px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
