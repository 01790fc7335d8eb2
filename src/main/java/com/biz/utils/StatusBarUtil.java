/*
 * Reads status and navigation bar heights and sets the status bar's color and icon tone for an
 * Activity. Heights come either from the platform's own dimension resources looked up by name, or
 * from the gap between the display's real and usable sizes. The styling methods change window
 * flags and the decor view's system UI flags.
 */
package com.biz.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏与导航栏工具
 */
public class StatusBarUtil {

    private static int getAndroidDimen(Context context, String name) {
        // getIdentifier returns 0 when the name is not found, so 0 is returned instead of
        // throwing.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return getAndroidDimen(context, "status_bar_height");
    }

    /**
     * 系统定义的导航栏高度
     */
    public static int getNavigationheight(Context context) {
        // This is the resource value, not a sign that a bar is visible right now.
        return getAndroidDimen(context, "navigation_bar_height");
    }

    /**
     * 当前显示的导航栏高度：屏幕真实高度减去可用高度，导航栏隐藏时为 0
     */
    public static int getHeightOfNavigationBar(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        Point usable = new Point();
        display.getSize(usable);
        // For example, a real height of 2340 and a usable height of 2208 give 132; Math.max keeps
        // the result from going negative.
        return Math.max(0, real.y - usable.y);
    }

    /**
     * 界面内容区（android.R.id.content）底部是否留有导航栏
     */
    public static boolean isNavigationBarExist(Activity activity) {
        View content = activity.getWindow().findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        Point real = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        // Content that ends above the display's bottom edge leaves space for a bar; for example a
        // top of 66 plus a height of 2142 ends at 2208, below 2340, so it returns true.
        return location[1] + content.getHeight() < real.y;
    }

    /**
     * @param light true 时状态栏文字与图标为深色
     */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is changed, so any other system UI flags already set stay
        // as they are.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR takes effect from Android 6.0.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 内容延伸到状态栏下，状态栏为黑色、透明度为 alpha（0 全透明，255 不透明）
     */
    public static void setTranslucent(Activity activity, int alpha) {
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS is cleared because it overrides setStatusBarColor, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the color to be drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lays content out under the status bar
        // without it shifting when the bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // For example, alpha 128 gives a half-dark bar over the content.
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
    }

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The same window flags as setTranslucent, but no layout flags are added, so this call
        // does not move content under the bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
