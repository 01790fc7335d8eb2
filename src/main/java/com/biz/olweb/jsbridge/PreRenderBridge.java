/*
 * Provides the "view" bridge namespace, letting a page ask PreRenderManager to prerender or
 * destroy a URL. Both methods run on the main thread, using the web view passed to the
 * constructor.
 */
package com.biz.olweb.jsbridge;

import android.text.TextUtils;

import com.biz.olweb.annotation.OLJsBridge;
import com.biz.olweb.annotation.OLSubscribe;
import com.biz.olweb.pre.PreRenderManager;
import com.biz.olweb.utils.OLHelper;
import com.biz.olweb.widget.OLWebView;

import org.json.JSONObject;

@OLSubscribe(nameSpace = "view")
public class PreRenderBridge {

    private OLWebView webView;

    public PreRenderBridge(OLWebView webView) {
        this.webView = webView;
    }

    @OLJsBridge(
            threadMode = 1
    )
    public String prepare(JSONObject json) {
        // A null result makes the executor skip the JavaScript callback, as does an empty url
        // below.
        if(webView==null || webView.isReleased()){
            return null;
        }
        String url = json.optString("url");
        if(TextUtils.isEmpty(url)) return null;
        String cb = json.optString("callback");
        PreRenderManager.getInstance().preRenderUrl(webView, url);
        // Replies {"status":0} once the prerender request has been handed to PreRenderManager.
        return OLHelper.assembleJsonObject(new String[]{"status"}, new Object[]{0}).toString();
    }

    @OLJsBridge(
            threadMode = 1
    )
    public void destroy(JSONObject json) {
        // Does nothing without a url; this method returns no value, so nothing is sent back to the
        // page.
        String url = json.optString("url");
        if(TextUtils.isEmpty(url)) return;
        PreRenderManager.getInstance().destroyPreRender(url);
    }

}
