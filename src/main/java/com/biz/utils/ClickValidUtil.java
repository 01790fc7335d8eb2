/*
 * Throttles repeated clicks with three independent windows of 300, 500 and 1000 ms, measured on
 * SystemClock.elapsedRealtime. Each method keeps its own last accepted time, so passing one check
 * never blocks the others, and a rejected click does not move that time.
 */
package com.biz.utils;

import android.os.SystemClock;

/**
 * 防重复点击：距上一次通过的点击不足时间窗口时返回 false。三个方法各自记录时间。
 */
public class ClickValidUtil {

    private static final long SHORTEST = 300;
    private static final long SHORT = 500;
    private static final long NORMAL = 1000;

    /**
     * Long.MIN_VALUE marks that no click has been accepted yet, so the first call passes and the
     * subtraction is skipped.
     */
    private static long sLastShortest = Long.MIN_VALUE;
    private static long sLastShort = Long.MIN_VALUE;
    private static long sLastNormal = Long.MIN_VALUE;

    public static synchronized boolean clickValiShortest() {
        long now = SystemClock.elapsedRealtime();
        // For example, a click accepted at 1000 ms followed by a call at 1250 gives 250 < 300 and
        // returns false, while a call at 1300 passes and becomes the new reference.
        if (sLastShortest != Long.MIN_VALUE && now - sLastShortest < SHORTEST) {
            return false;
        }
        sLastShortest = now;
        return true;
    }

    public static synchronized boolean clickValidShort() {
        long now = SystemClock.elapsedRealtime();
        if (sLastShort != Long.MIN_VALUE && now - sLastShort < SHORT) {
            return false;
        }
        sLastShort = now;
        return true;
    }

    public static synchronized boolean clickValidNormal() {
        long now = SystemClock.elapsedRealtime();
        if (sLastNormal != Long.MIN_VALUE && now - sLastNormal < NORMAL) {
            return false;
        }
        sLastNormal = now;
        return true;
    }
}
