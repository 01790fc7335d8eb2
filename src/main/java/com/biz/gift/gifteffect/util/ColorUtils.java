/*
 * Turns color strings from the server into color ints and falls back to a given default whenever
 * parsing fails.
 */
package com.biz.gift.gifteffect.util;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

    /**
     * rgb 或者 rgba 转化成十进制颜色
     */
    public static int parseColor(String textColor, int defColor) {
        if (!TextUtils.isEmpty(textColor)) {
            String[] rgba = textColor.split(",");
            int[] rgb = new int[3];
            // Example: "255,0,0" gives opaque red through Color.rgb, and "255,0,0,0.5" gives an
            // alpha of (int)(0.5*255)=127. Fewer than three parts throws, the exception is caught
            // and defColor is returned. With five or more parts, everything after the third is
            // ignored.
            try {
                rgb[0] = Integer.parseInt(rgba[0]);
                rgb[1] = Integer.parseInt(rgba[1]);
                rgb[2] = Integer.parseInt(rgba[2]);
                if (rgba.length == 4) {
                    float a = Float.parseFloat(rgba[3]);
                    return Color.argb((int) (a * 255), rgb[0], rgb[1], rgb[2]);
                } else {
                    return Color.rgb(rgb[0], rgb[1], rgb[2]);
                }
            } catch (Exception e) {
                //如果服务器返回的rgb数据有问题，捕获异常，使用默认值
            }
        }
        return defColor;
    }

    public static int parseAllColor(String color, int defaultColor) {
        int textColor = defaultColor;
        try {
            // A string that contains # goes to Color.parseColor, and anything else goes to
            // parseColor. A null color throws, and the result is defaultColor.
            if (color.contains("#")) {
                textColor = Color.parseColor(color);
            } else {
                textColor = parseColor(color, defaultColor);
            }
        } catch (Exception e) {
        }
        return textColor;
    }
}
