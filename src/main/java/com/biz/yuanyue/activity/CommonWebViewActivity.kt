/*
 * Loads the page with JavaScript on. The default WebViewClient keeps link taps inside this WebView
 * instead of handing them to another app.
 */
package com.biz.yuanyue.activity

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.biz.yuanyue.R
import com.biz.yuanyue.base.BaseActivity

/** A web page: extras "title" (the header) and "url". */
class CommonWebViewActivity : BaseActivity() {

    override fun getContentView(): View = inflate(R.layout.activity_common_webview)

    override fun onContentAdded() {
        title = intent.getStringExtra("title")
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // With no url extra nothing loads, and the header title still shows.
        webView.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
