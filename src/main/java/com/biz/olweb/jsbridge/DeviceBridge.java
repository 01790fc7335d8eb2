package com.biz.olweb.jsbridge;

import android.os.Build;

import com.biz.olweb.annotation.OLSubscribe;
import com.biz.olweb.utils.OLHelper;
import com.biz.olweb.widget.OLWebView;
import com.biz.utils.DeviceUtils;
import com.biz.utils.NetUtils;
import com.biz.utils.PackageUtils;

import org.json.JSONObject;

/**
 * What a page may know of the device. (getBatteryInfo is answered by OLWebView itself.)
 */
@OLSubscribe(nameSpace = "device")
public class DeviceBridge {

    private OLWebView webView;

    public DeviceBridge(OLWebView webView) {
        this.webView = webView;
    }

    /**
     * {callback}: answers {"os", "osVersion", "model", "appVersion", "network": wifi/mobile/none}.
     */
    public String getDeviceInfo(JSONObject params) {
        String network = !NetUtils.isNetworkAvailable() ? "none" : NetUtils.isWifi() ? "wifi" : "mobile";
        return OLHelper.assembleJsonObject(new String[]{"os", "osVersion", "model", "appVersion", "network"},
                new Object[]{"android", Build.VERSION.RELEASE, DeviceUtils.getModle(), PackageUtils.getVersionName(), network}).toString();
    }
}
