/*
 * Storage keys for the saved language code and its display name.
 */
package com.biz.language;

public interface LocalConst {
    public static final String CURRENT_LOCAL = "current_local";
    public static final String CURRENT_LONG_LANG = "current_long_lang";
}
