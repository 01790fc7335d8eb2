/*
 * Static facade over the network setup: init stores an HttpConfig in a shared static field and
 * initialises the HttpClient singleton with it, and getApi then builds Retrofit service proxies
 * from that client. The remaining getters forward to the stored config and fall back to an empty
 * string, false or null when no config has been set, so callers must handle those values.
 */
package com.biz.netlib;

import android.graphics.Bitmap;

import com.biz.netlib.download.DownloadConnection;
import com.biz.netlib.http.HttpClient;
import com.biz.netlib.http.HttpConfig;
import com.biz.netlib.util.NetError;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public class RetrofitFactory {

    private static HttpConfig mConfig;

    public static void init(HttpConfig config) {
        RetrofitFactory.setConfig(config);
        // The download event listener goes on the download client only
        // (DownloadConnection.createFactory), not on this API client.
        HttpClient.getInstance().init(config);
    }

    /**
     * Adds the cookie jar to the client's existing builder and rebuilds the client from it.
     */
    public static void setCookie(CookieJar cookieJar) {
        HttpClient.getInstance().buildHttp(HttpClient.getInstance()
                                                        .getHttpBuilder()
                                                        .cookieJar(cookieJar));
    }

    /**
     * Retrofit.create returns a new proxy for the interface on each call.
     */
    public static <T> T getApi(Class<T> api) {
        return HttpClient.getInstance().getRetrofit().create(api);
    }

    public static String getBaseUrl() {
        if (mConfig == null) {
            return "";
        }
        return mConfig.getBaseUrl();
    }

    public static boolean isSpamImage(Bitmap bitmap) {
        if (mConfig != null) {
            return mConfig.isSpamImage(bitmap);
        }
        return false;
    }

    public static CryptoHandler getCrypto() {
        if (mConfig != null) {
            return mConfig.getCryptoHandler();
        }
        return null;
    }

    public static NetError handleError(Throwable ex, boolean netError) {
        if (mConfig != null) {
            return mConfig.handleError(ex, netError);
        }
        return null;
    }

    public static boolean isEcdhEncryption() {
        if (mConfig != null) {
            return mConfig.isEcdhEncryption();
        }
        return false;
    }

    public static String[] getHeader(){
        if (mConfig != null) {
            return mConfig.getHeader();
        }
        return null;
    }

    public static String[] getCommonParams() {
        if (mConfig != null) {
            return mConfig.getCommonParams();
        }
        return null;
    }

    public static HttpConfig getConfig() {
        return mConfig;
    }

    /**
     * Only swaps the stored config; unlike init, it leaves the HttpClient as it was, so the
     * getters change but the client does not.
     */
    public static void setConfig(HttpConfig config) {
        mConfig = config;
    }
}
