/*
 * Reads this app's package name, version name and version code from PackageManager, using
 * UtilKit's Context.
 */
package com.biz.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的包信息
 */
public class PackageUtils {

    private static PackageInfo getPackageInfo() {
        try {
            // Flags 0 requests the basic PackageInfo, which already holds the version fields.
            return UtilKit.getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName() {
        return UtilKit.getContext().getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // A failed lookup gives an empty string here and 0 below, rather than null.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // versionCode is the int field; newer platforms deprecate it in favor of a long version
        // code.
        return info == null ? 0 : info.versionCode;
    }
}
