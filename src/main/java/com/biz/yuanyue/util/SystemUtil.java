/*
 * Reports the Android release string and a device id. The fallback id is generated once and saved
 * under "device"/"id", so it stays the same until the app's data is cleared.
 */
package com.biz.yuanyue.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class SystemUtil {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The device's id: ANDROID_ID, else a random id kept in the app's preferences. */
    public static String getOnlyOneId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = prefs.getString("id", null);
        // Created only when none was saved; apply writes it in the background.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
