/*
 * Converts between dp and px and reports screen size, orientation and aspect, using the resources
 * of UtilKit's Context. It also hides the keyboard and switches an Activity into and out of
 * translucent mode through reflection on hidden Activity methods. Every dp helper ends in
 * getPixels(float), which LayoutUtils also uses for its sizes and margins.
 */
package com.biz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.biz.utils.module_log.LogUtils;

import java.lang.reflect.Method;

/**
 * 尺寸、屏幕与界面相关的工具，Context 取自 UtilKit。
 */
public class UIUtils {

    private static final String TAG = "UIUtils";

    /**
     * 屏幕宽高（px），类加载时从系统 DisplayMetrics 取得
     */
    public static int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * Both fields are public and not final and are read once at class load, so they do not follow
     * rotation; getScreenWidth and getScreenHeight read the current metrics instead.
     */
    public static int SCREEN_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static Resources getResources() {
        return UtilKit.getContext().getResources();
    }

    private static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static float getScreenDensity() {
        return getDisplayMetrics().density;
    }

    /**
     * dp 转 px，四舍五入；非零值至少为 1px
     */
    public static int getPixels(float dp) {
        // Zero returns early so it stays 0 instead of being raised to one pixel below.
        if (dp == 0) {
            return 0;
        }
        // For example, 10 dp at density 2.75 gives round(27.5) = 28.
        int px = Math.round(dp * getScreenDensity());
        // Tiny nonzero values keep their sign at one pixel: 0.3 dp at density 1.5 rounds 0.45 to 0
        // and returns 1, and -0.3 dp returns -1.
        if (px == 0) {
            return dp > 0 ? 1 : -1;
        }
        return px;
    }

    public static int getPixels(int dp) {
        return getPixels((float) dp);
    }

    public static int dp2Px(float dp) {
        return getPixels(dp);
    }

    public static int dp2Px(int dp) {
        return getPixels(dp);
    }

    /**
     * px 转 dp，四舍五入
     */
    public static int getDips(int px) {
        // For example, 100 px at density 3 gives round(33.33) = 33.
        return Math.round(px / getScreenDensity());
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * 虚拟按键高度：屏幕真实高度减去可用高度
     */
    public static int getVirtualBarHeight() {
        WindowManager wm = (WindowManager) UtilKit.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        DisplayMetrics real = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(usable);
        // getRealMetrics includes the navigation area and getMetrics excludes it; for example 2400
        // minus 2280 gives 120.
        return real.heightPixels - usable.heightPixels;
    }

    public static boolean isPortrait() {
        // Any orientation other than landscape, undefined included, counts as portrait.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否全面屏：长边与短边之比大于 1.86（16:9 不是，18:9 及更长是）
     */
    public static boolean isFullScreen() {
        int w = getScreenWidth();
        int h = getScreenHeight();
        // A zero dimension would make the ratio divide by zero, so it returns false first.
        if (Math.min(w, h) <= 0) {
            return false;
        }
        // For example, 1080x1920 gives 1.78 and false, while 1080x2160 gives 2.0 and true; using
        // min and max makes the result the same in either orientation.
        return (float) Math.max(w, h) / Math.min(w, h) > 1.86f;
    }

    public static boolean isViewRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void hideInputMethod(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 puts no condition on hiding, and a null manager is simply skipped.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 通过反射把 Activity 转成透明（Android 8.0 上透明 Activity 不能固定方向的处理）
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> listener = null;
            // The nested listener type is found by name because it is not public; if several
            // match, the last one wins, and if none match, the method lookup below fails and is
            // logged.
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = c;
                }
            }
            Method getOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getOptions.setAccessible(true);
            // The Activity's current options are fetched so they can be passed back into the
            // conversion.
            Object options = getOptions.invoke(activity);
            Method convert = Activity.class.getDeclaredMethod("convertToTranslucent", listener,
                    Class.forName("android.app.ActivityOptions"));
            convert.setAccessible(true);
            convert.invoke(activity, null, options);
        } catch (Throwable t) {
            LogUtils.w(TAG, t);
        }
    }

    /**
     * Reverses convertActivityToTranslucent through the hidden no-argument convertFromTranslucent,
     * and a failure is likewise only logged.
     */
    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            Method convert = Activity.class.getDeclaredMethod("convertFromTranslucent");
            convert.setAccessible(true);
            convert.invoke(activity);
        } catch (Throwable t) {
            LogUtils.w(TAG, t);
        }
    }
}
