package com.biz.olweb.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;

import com.biz.olweb.OLKit;
import com.biz.olweb.config.InterceptConfig;
import com.biz.olweb.exception.OLUrlNotSafeException;
import com.biz.olweb.statistics.WebMonitorInfo;
import com.biz.olweb.widget.OLWebView;
import com.biz.utils.StringUtils;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers shared by the web view, its clients and the bridges.
 */
public class OLHelper {

    private static final String[] IMAGE_SUFFIXES = {".png", ".jpg", ".jpeg", ".gif", ".webp"};

    /**
     * A new id for each web view; close_other_page broadcasts carry it.
     */
    public static String generatePageID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Escapes text so it can stand inside a single-quoted JS string literal.
     */
    public static String validateSpecialCode(String json) {
        if (json == null) {
            return "";
        }
        return json.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * A bridge call may come only from http(s) pages on a white-listed host, or from local files.
     */
    public static void checkUrlSafety(String url) throws OLUrlNotSafeException {
        if (isLocalFile(url)) {
            return;
        }
        if (!isHttpUrl(url)) {
            throw new OLUrlNotSafeException("scheme not allowed: " + url);
        }
        InterceptConfig config = OLKit.getInterceptConfig();
        if (config != null && !config.isHostInMoMoWhiteList(getHost(url))) {
            throw new OLUrlNotSafeException("host not in white list: " + url);
        }
    }

    /**
     * The URL's host in lower case, or null when it has none.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }

    /**
     * Pages on a white-listed host get the location when the app holds a location permission.
     */
    public static void processWebGeoRequest(OLWebView webView, String origin, GeolocationPermissions.Callback callback) {
        if (callback == null) {
            return;
        }
        boolean allow = false;
        try {
            checkUrlSafety(origin);
            allow = OLKit.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || OLKit.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (OLUrlNotSafeException e) {
            allow = false;
        }
        callback.invoke(origin, allow, false);
    }

    public static String replace(String text, String search, String replacement, int max) {
        return StringUtils.replace(text, search, replacement, max);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isLocalFile(String url) {
        return url != null && url.startsWith("file://");
    }

    public static boolean isReleased(OLWebView webView) {
        return webView == null || webView.isReleased();
    }

    /**
     * A script that hands the page its load figures as window.mkWebInfo.
     */
    public static String generateDefaultInfo(WebMonitorInfo info, long startOpenPage) {
        JSONObject json = assembleJsonObject(new String[]{"offlineVersion", "onPageStarted", "startOpenPage"},
                new Object[]{info.getOfflineVersion(), info.getOnPageStarted(), startOpenPage});
        return "javascript:window.mkWebInfo=" + json.toString() + ";";
    }

    public static String getJsCallback(JSONObject params) {
        return params == null ? "" : params.optString("callback");
    }

    public static JSONObject assembleJsonObject(String[] keys, Object[] values) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                json.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String[] getStringArrayFromJsonArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    public static void insertCallback(OLWebView webView, String callback, String result) {
        if (!isReleased(webView)) {
            webView.insertCallback(callback, result);
        }
    }

    /**
     * Judged by the path's ending, without the query.
     */
    public static boolean isImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With setCacheWebImage on, a page's images are looked up in the web image cache
     * (OLPackageRouter.getWebImageCachePath) first.
     */
    public static boolean isCachedWebImageUrl(String url) {
        return OLKit.getConfig() != null && OLKit.getConfig().isCacheWebImage() && isImageUrl(url);
    }
}
