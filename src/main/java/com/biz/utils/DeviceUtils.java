/*
 * Returns the device model string reported by Build.MODEL.
 */
package com.biz.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 设备型号（Build.MODEL）
     */
    public static String getModle() {
        return Build.MODEL;
    }
}
