/*
 * Opens system settings screens for this app: the app details page, or the notification settings
 * page on Android 8.0 and later. Both build an Intent and go through start, which adds
 * FLAG_ACTIVITY_NEW_TASK when the Context is not an Activity, as starting an activity from another
 * Context requires a new task.
 */
package com.biz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 跳转到系统设置页
 */
public class JumpSettingUtil {

    /**
     * 本应用的应用详情页（权限管理）
     */
    public static void gotoPermissionManager(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    /**
     * 本应用的通知设置页（8.0 以下为应用详情页）
     */
    public static void goNotificationPage() {
        Context context = UtilKit.getContext();
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // EXTRA_APP_PACKAGE tells the settings screen which app's notifications to show.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            // The notification settings action exists only from API 26, so older systems get the
            // details page.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // startActivity throws ActivityNotFoundException if nothing resolves the intent; it is not
        // caught here.
        context.startActivity(intent);
    }
}
