/*
 * Observer for WebView loading: page start, progress, finish, load errors, SSL errors with their
 * handler, native exceptions for a failing URL, and a dispose call.
 */
package com.biz.olweb.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface WebMonitorListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedError(String newUrl, int errorCode, String description, String failingUrl);

    void onPageFinished(WebView view, String url);

    void onReceivedSslError(String failingUrl, SslErrorHandler handler, SslError error);

    void onReceiverNativeError(String failingUrl, Exception e);

    void dispose();
}
