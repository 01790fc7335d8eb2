/*
 * Delegates MD5 hashing to EncryptUtils, so both give the same lowercase hex digest.
 */
package com.biz.utils;

/**
 * 安全相关工具
 */
public class SecurityUtils {

    /**
     * 同 {@link EncryptUtils#getMD5(String)}
     */
    public static String getMD5(String text) {
        return EncryptUtils.getMD5(text);
    }
}
