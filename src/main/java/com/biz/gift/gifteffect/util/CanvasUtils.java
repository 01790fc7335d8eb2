/*
 * Tells whether clipPath can be used: always on a software canvas, and on a hardware-accelerated
 * canvas only from API 18 on.
 */
package com.biz.gift.gifteffect.util;

import android.graphics.Canvas;
import android.os.Build;

public class CanvasUtils {

    /**
     * 当前画布是否支持clippath
     * 注意:硬件加速模式下，API 18 以下不支持
     */
    public static boolean isSupportClippath(Canvas canvas) {
        return !canvas.isHardwareAccelerated() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
