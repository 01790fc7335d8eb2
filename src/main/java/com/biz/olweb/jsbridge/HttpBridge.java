/*
 * Exposes one page-callable method that turns the page's JSON into a URL plus flat string maps and
 * hands them to the app's HTTP client. Any exception along the way becomes an error JSON string
 * instead of being thrown.
 */
package com.biz.olweb.jsbridge;

import android.text.TextUtils;

import com.biz.olweb.OLKit;
import com.biz.olweb.annotation.OLJsBridge;
import com.biz.olweb.annotation.OLSubscribe;
import com.biz.olweb.utils.OLHelper;
import com.biz.olweb.widget.OLWebView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Requests a page makes through the app's HTTP client (OLKit.getHttpClient).
 */
@OLSubscribe(nameSpace = "http")
public class HttpBridge {

    private OLWebView webView;

    public HttpBridge(OLWebView webView) {
        this.webView = webView;
    }

    /**
     * {url, method ("GET", else POST), params {}, headers {}, callback}: a url without a scheme is
     * taken relative to OLKit's base URL. Answers the response text, or {"ec":-1,"em":reason}.
     */
    @OLJsBridge(threadMode = 2)
    public String request(JSONObject params) {
        try {
            String url = params.getString("url");
            if (!OLHelper.isHttpUrl(url)) {
                url = OLKit.getBaseUrl() + (url.startsWith("/") ? url.substring(1) : url);
            }
            HashMap<String, String> fields = toMap(params.optJSONObject("params"));
            HashMap<String, String> headers = toMap(params.optJSONObject("headers"));
            // The method is upper-cased before comparing, so "get" also means GET; a missing
            // method gives "" and therefore a POST.
            if (TextUtils.equals("GET", params.optString("method").toUpperCase())) {
                return OLKit.getHttpClient().doGet(url, fields, headers);
            }
            return OLKit.getHttpClient().doPost(url, fields, headers);
        } catch (Exception e) {
            // A missing "url" makes getString throw and lands here too; String.valueOf turns a
            // null exception message into the text "null".
            return OLHelper.assembleJsonObject(new String[]{"ec", "em"}, new Object[]{-1, String.valueOf(e.getMessage())}).toString();
        }
    }

    /**
     * Every value is flattened with optString, so numbers and nested objects arrive as their
     * string form; a null json gives an empty map.
     */
    private static HashMap<String, String> toMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
