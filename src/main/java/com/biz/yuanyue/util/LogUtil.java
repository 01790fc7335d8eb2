/*
 * The one-argument info call tags with "yuanyue"; the others pass the caller's tag through
 * unchanged.
 */
package com.biz.yuanyue.util;

import com.biz.utils.module_log.LogUtils;

/** Logging through com.biz.utils' LogUtils. */
public class LogUtil {

    private static final String TAG = "yuanyue";

    public static void i(String msg) {
        LogUtils.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtils.w(tag, msg);
    }
}
