package com.biz.gift.gifteffect.util;

import android.text.TextUtils;

/**
 * String checks used by the gift effect code.
 */
public class StringUtils {

    /**
     * True only when both are non-null and equal, so two nulls do not match.
     */
    public static boolean equalsNonNull(String a, String b) {
        return a != null && a.equals(b);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * False for null, empty and whitespace-only text.
     */
    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() > 0;
    }
}
