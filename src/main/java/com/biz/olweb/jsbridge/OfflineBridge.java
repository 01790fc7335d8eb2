package com.biz.olweb.jsbridge;

import com.biz.olweb.annotation.OLSubscribe;
import com.biz.olweb.download.OLDownloadCallback;
import com.biz.olweb.offline.OLPackageManager;
import com.biz.olweb.utils.OLHelper;
import com.biz.olweb.widget.OLWebView;

import org.json.JSONObject;

/**
 * A page's view of its offline packages.
 */
@OLSubscribe(nameSpace = "offline")
public class OfflineBridge {

    private OLWebView webView;

    public OfflineBridge(OLWebView webView) {
        this.webView = webView;
    }

    /**
     * {bid, callback}: answers {"bid", "version"}, version 0 when no package is installed.
     */
    public String getVersion(JSONObject params) {
        String bid = params.optString("bid");
        return OLHelper.assembleJsonObject(new String[]{"bid", "version"},
                new Object[]{bid, OLPackageManager.getInstance().getVersion(bid)}).toString();
    }

    /**
     * {bid, callback}: checks for a newer package now that its check is due, installs it, then
     * answers {"bid", "status": "success", "version"} or {"bid", "status": "fail", "message"}.
     */
    public void checkUpdate(JSONObject params) {
        final String callback = OLHelper.getJsCallback(params);
        OLPackageManager.getInstance().checkUpdate(params.optString("bid"), webView.getOriginURL(), new OLDownloadCallback() {
            @Override
            public void onDownloadProgress(String bid, int current, long total) {
            }

            @Override
            public void onDownloadStart(String bid) {
            }

            @Override
            public void onDownloadSuccess(String bid, String path) {
                OLHelper.insertCallback(webView, callback, OLHelper.assembleJsonObject(new String[]{"bid", "status", "version"},
                        new Object[]{bid, "success", OLPackageManager.getInstance().getVersion(bid)}).toString());
            }

            @Override
            public void onDownloadFail(String bid, String errorMes) {
                OLHelper.insertCallback(webView, callback, OLHelper.assembleJsonObject(new String[]{"bid", "status", "message"},
                        new Object[]{bid, "fail", errorMes}).toString());
            }
        });
    }
}
