/*
 * Holds a shared, process-wide CDN host list and a retry flag as static state; the list starts
 * with two defaults and is replaced only when a non-empty list is given.
 */
package com.biz.okdownload.core.util;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class CDNUtils {

    /**
     * 默认 域名列表
     */
    private static final List<String> dnsList = new Vector<>(Arrays.asList("cdn-one.example", "cdn-two.example"));

    /**
     * CDN 失败, default true
     */
    private static boolean mRetry = true;


    public static void setDnsList(List<String> dnsList) {
        if (dnsList != null && dnsList.size() != 0) {
            CDNUtils.dnsList.clear();
            CDNUtils.dnsList.addAll(dnsList);
        }
    }

    /**
     * Returns the live Vector itself, so changes made by callers alter the shared list.
     */
    public static List<String> getDnsList() {
        return dnsList;
    }

    public static void setRetry(boolean retry) {
        mRetry = retry;
    }

    public static boolean isRetry() {
        return mRetry;
    }
}
