package com.biz.gift.gifteffect.util;

/**
 * Number texts of the gift banner.
 */
public class NumberFormatUtil {

    /**
     * The combo count as the banner shows it, e.g. 12 gives "x12".
     */
    public static String getFormatNumberForGift(int count) {
        return "x" + count;
    }
}
