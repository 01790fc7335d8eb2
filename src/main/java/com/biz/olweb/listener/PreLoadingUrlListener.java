package com.biz.olweb.listener;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * In both before-hooks, true means the URL is intercepted. shouldInterceptRequest is documented to
 * return a non-null response.
 */
public interface PreLoadingUrlListener {

    /**
     *
     * @param url
     * @return true 表示拦截
     */
    boolean beforeLoadUrl(String url);

    /**
     *
     * @param url
     * @return true 表示拦截
     */
    boolean beforeShouldOverrideUrlLoading(String url);

    /**
     *
     * @param view
     * @param url loading url
     * @return not null Response
     */
    WebResourceResponse shouldInterceptRequest(WebView view, String url);
}
