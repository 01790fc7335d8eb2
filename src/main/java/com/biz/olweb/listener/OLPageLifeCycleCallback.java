/*
 * Page-load hooks for a WebView: started, finished and error. OLWebLoadListener forwards
 * onPageStarted to one of these when it holds one.
 */
package com.biz.olweb.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface OLPageLifeCycleCallback {

    void onPageError(WebView view, int requestCode, String errorCode, String description);

    void onPageStarted (
            WebView view,
            String url,
            Bitmap favicon
    );

    void onPageFinished (
            WebView view,
            String url
    );

}
