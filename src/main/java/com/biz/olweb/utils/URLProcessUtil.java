package com.biz.olweb.utils;

import android.net.Uri;

import java.util.Map;

public class URLProcessUtil {

    /**
     * Appends the params, URL-encoded, to the query. The result always ends in '?' or '&', so
     * more pairs may follow it directly.
     */
    public static String appendParameter(String url, Map<String, String> params) {
        StringBuilder result = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            result.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            result.append('&');
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                result.append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue())).append('&');
            }
        }
        return result.toString();
    }
}
