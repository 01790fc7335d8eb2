package com.biz.olweb.jsbridge;

import com.biz.olweb.annotation.OLSubscribe;
import com.biz.olweb.utils.OLHelper;
import com.biz.utils.kv.KVDelegate;

import org.json.JSONObject;

/**
 * A key-value store for pages, kept in the app's store under "olweb_storage:" (and the page's
 * host, when the bridge is made with a URL).
 */
@OLSubscribe(nameSpace = "storage")
public class StorageBridge {

    private final String prefix;

    public StorageBridge(String url) {
        String host = OLHelper.getHost(url);
        prefix = "olweb_storage:" + (host == null ? "" : host + ":");
    }

    /**
     * {key, value}
     */
    public void setItem(JSONObject params) {
        KVDelegate.getInstance().save(prefix + params.optString("key"), params.optString("value"));
    }

    /**
     * {key, callback}: answers the value, "" when there is none.
     */
    public String getItem(JSONObject params) {
        return KVDelegate.getInstance().getString(prefix + params.optString("key"), "");
    }

    /**
     * {key}
     */
    public void removeItem(JSONObject params) {
        KVDelegate.getInstance().remove(prefix + params.optString("key"));
    }
}
