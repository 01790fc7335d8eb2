/*
 * Converts money strings between fen and yuan with BigDecimal, so no floating-point rounding
 * enters the result.
 */
package com.biz.roomlogic.util;

import com.alibaba.android.arouter.utils.TextUtils;

import java.math.BigDecimal;

public class AmountUtil {

    /**
     * 分转圆
     */
    public static String changeF2Y(String f){
        if(TextUtils.isEmpty(f)) {
            return "0.00";
        }
        // For example "1234" gives "12.34" and "5" gives "0.05"; text that is not a number makes
        // new BigDecimal throw NumberFormatException.
        return new BigDecimal(f)
                .divide(new BigDecimal(100))
                .setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 圆转分
     */
    public static String changeY2F(String Y){
        if(TextUtils.isEmpty(Y)) {
            return "0";
        }
        // The input's scale is kept, so "1.5" gives "150.0", not "150".
        return new BigDecimal(Y).multiply(new BigDecimal(100)).toString();
    }

}
