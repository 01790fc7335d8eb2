package com.biz.olweb.utils;

import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.biz.olweb.OLKit;
import com.biz.olweb.config.InterceptConfig;
import com.biz.utils.module_log.LogUtils;

/**
 * The "referee": failing over to backup hosts, and answering requests through a DNS cache. Both
 * are switched by OLKit's InterceptConfig; the tree holds no backup host list nor DNS cache, so
 * with either switch on nothing is rewritten and requests go their normal way.
 */
public class WebRefereeHandler {

    private static final String TAG = "WebRefereeHandler";

    private static boolean isEnableReferee() {
        InterceptConfig config = OLKit.getInterceptConfig();
        return config != null && config.isEnableReferee();
    }

    /**
     * A page with a bad certificate is not loaded.
     */
    public static void verifyCertificate(WebView webView, String url, SslErrorHandler handler) {
        LogUtils.w(TAG, "certificate error, cancel: " + url);
        if (handler != null) {
            handler.cancel();
        }
    }

    public static void onReceivedError(String url) {
        if (isEnableReferee()) {
            LogUtils.w(TAG, "load failed: " + url);
        }
    }

    /**
     * Null: the WebView loads the request itself.
     */
    public static WebResourceResponse interceptRequestInner(String url, String method, WebResourceRequest request) {
        return null;
    }

    /**
     * The backup-host URL to load instead, or null to keep the URL.
     */
    public static String getInterceptUrl(String url) {
        return null;
    }
}
