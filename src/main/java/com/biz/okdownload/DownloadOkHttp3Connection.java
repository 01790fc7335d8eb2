/*
 * Adds a network interceptor to the OkHttp builder the download library receives, recording each
 * response's protocol in a shared map keyed by the request URL; protocolOf reads it back, or null
 * for a URL never answered.
 */
package com.biz.okdownload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * OkDownload's OkHttp connection, which also notes the protocol each download URL was answered
 * with (DownloadTask.getProtocol, for the CDN report).
 */
public class DownloadOkHttp3Connection {

    private static final Map<String, String> PROTOCOLS = new ConcurrentHashMap<>();

    static String protocolOf(String url) {
        return PROTOCOLS.get(url);
    }

    public static class Factory extends com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection.Factory {
        @Override
        public Factory setBuilder(OkHttpClient.Builder builder) {
            builder.addNetworkInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                PROTOCOLS.put(chain.request().url().toString(), response.protocol().toString());
                return response;
            });
            // The interceptor is added before the builder is handed on, so the library's client is
            // built with it.
            super.setBuilder(builder);
            return this;
        }
    }
}
