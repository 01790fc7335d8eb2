/*
 * Looks up a meta-data value declared on the application element of this app's manifest, using the
 * Context held by UtilKit.
 */
package com.biz.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class ExampleUtil {

    /**
     * @return meta-data 的值，不存在时返回 null
     */
    public static String getAppKey(String metaKey) {
        try {
            ApplicationInfo info = UtilKit.getContext().getPackageManager()
                    .getApplicationInfo(UtilKit.getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data at all; values of other
            // types, such as integers, come back through toString.
            Object value = metaData == null ? null : metaData.get(metaKey);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup of the app's own package is mapped to null, the same as a missing key.
            return null;
        }
    }
}
