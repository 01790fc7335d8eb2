/*
 * Reports whether the active network is connected, and whether it is Wi-Fi, from
 * ConnectivityManager's active NetworkInfo.
 */
package com.biz.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态，读取 UtilKit 的 ConnectivityManager（需 ACCESS_NETWORK_STATE 权限）
 */
public class NetUtils {

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) UtilKit.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give null, which both checks treat as
        // offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        // The type is checked only after the connection is confirmed, so a Wi-Fi network still
        // connecting counts as false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
