/*
 * Plain holder for one statistics event, whose public fields are set directly by the agents. Its
 * static helpers turn parameters into strings: JSON text for moreParams, or an encoded key=value
 * fragment.
 */
package com.biz.statistic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsRequestBody {
    public String event;
    /**
     * Set when the object is built, in epoch milliseconds stored as a double.
     */
    public double time = getTime();
    public String moreParams = "";
    public JSONObject moreHashParams = null;
    public HashMap<String, Object> thirdMap = new HashMap<>();

    private double getTime() {
        return System.currentTimeMillis();
    }

    public static String addMoreParams(JSONObject params) {
        // Null or empty JSON becomes an empty string, so callers store "" rather than "{}".
        if (params == null || params.length() == 0) return "";
        return params.toString();
    }

    /**
     * Each entry becomes &key=value with both sides encoded, so the result starts with '&'; for
     * example, {a="b c"} gives "&a=b%20c". Entry order follows HashMap iteration.
     */
    public static String addMoreObjectParams(HashMap<String, Object> params) {
        if (params == null || params.size() == 0) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append("&");
            sb.append(encodeAttr(entry.getKey()));
            sb.append("=");
            sb.append(encodeAttr(entry.getValue().toString()));
        }
        return sb.toString();
    }

    /**
     * Reworks URLEncoder output so that '*' becomes %2A, '+' (an encoded space) becomes %20, and
     * %7E turns back into '~'. For example, "a b*~" first encodes to "a+b*%7E" and then becomes
     * "a%20b%2A~".
     */
    public static String encodeAttr(String attr) {
        try {
            attr = URLEncoder.encode(attr, "UTF-8");
        } catch (UnsupportedEncodingException encodingException) {
            // swallow
        }
        StringBuilder sb = new StringBuilder(attr.length());
        for (int i = 0; i < attr.length(); i++) {
            char ch = attr.charAt(i);
            if (ch == '*') {
                sb.append("%2A");
            } else if (ch == '+') {
                sb.append("%20");
            } else if ((ch == '%') && (i + 2 < attr.length()) && (attr.charAt(i + 1) == '7') && (attr.charAt(i + 2) == 'E')) {
                sb.append('~');
                i += 2;
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    public JSONObject getParams() {
        return moreHashParams;
    }

    /**
     * The result is built from the request's moreParams text alone.
     */
    public static String getRemainUrl(StatisticsRequestBody currentRequest) {
        String prefixUrl = "";
        return prefixUrl + currentRequest.moreParams;
    }
}
