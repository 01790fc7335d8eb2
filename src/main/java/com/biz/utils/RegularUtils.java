/*
 * Strips tab, carriage return and newline characters from a string with a regex.
 */
package com.biz.utils;

/**
 * 正则相关工具
 */
public class RegularUtils {

    /**
     * 去掉制表符、回车和换行，保留普通空格；null 原样返回
     */
    public static String replaceBlank(String str) {
        return str == null ? null : str.replaceAll("[\\t\\r\\n]", "");
    }
}
