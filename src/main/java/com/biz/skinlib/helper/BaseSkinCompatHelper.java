/*
 * Base for per-widget helpers: subclasses read layout attributes in loadFromAttributes and
 * re-apply direction and text in applySkin.
 */
package com.biz.skinlib.helper;

import android.util.AttributeSet;

import com.biz.skinlib.SkinCompatSupportable;

public abstract class BaseSkinCompatHelper implements SkinCompatSupportable {

    protected static final String SYSTEM_ID_PREFIX = "1";

    public static final int INVALID_ID = 0;

    /**
     * if id is system's will return INVALID_ID
     */
    public static final int checkResourceId(int resId) {
        // Checks the unpadded hex string: 0x01010014 gives "1010014" and returns 0, while
        // 0x7f0e0001 gives "7f0e0001" and is returned unchanged.
        if (Integer.toHexString(resId).startsWith(SYSTEM_ID_PREFIX))
            return INVALID_ID;
        else
            return resId;
    }

    public abstract void loadFromAttributes(AttributeSet attrs, int defStyleAttr);

    @Override
    public abstract void applySkin();
}
