/*
 * Mutable settings object filled through chained setters, each returning this, and read globally
 * through OLKit once passed to its init. The constructor presets the home folder to "mk" and
 * installs a DefaultGlobalEventAdapter; the other fields stay null or false until set. setClient
 * also builds a DefaultHttpClient over the same OkHttpClient when no IHttpClient is set yet, so
 * the order of setHttpClient and setClient decides which HTTP client is kept. No field is guarded
 * against concurrent access.
 */
package com.biz.olweb.config;

import android.content.Context;

import com.biz.olweb.event.DefaultGlobalEventAdapter;
import com.biz.olweb.event.GlobalEventAdapter;

import okhttp3.OkHttpClient;

public class OLConfig {
    private Context context;

    private boolean takeWebViewSnapshot = false;

    /**
     * Like intranet and isEnableLog, this starts false until its setter runs; OLKit's flag getters
     * read these fields on each call.
     */
    private boolean debug;

    /**
     * 是否是内网环境
     */
    private boolean intranet;

    private boolean isEnableLog;

    private boolean cacheWebImage = false;

    /**
     * The null here is overwritten with "mk" by the constructor, so getMkHomeDir returns null only
     * after setMKHomeDir(null).
     */
    private String mkHomeDir = null;

    private String baseUrl;

    private String appCameraDir = null;

    private String mkua;

    private IImageLoader imageLoader;

    private IHttpClient httpClient;

    private OkHttpClient client;

    private IDownloadServer downloadServer;

    private GlobalEventAdapter adapter;

    private InterceptConfig interceptConfig;

    public OLConfig() {

        this.mkHomeDir = "mk";
        // Gives getAdapter a non-null default; setGlobalEventAdapter can still replace it, even
        // with null.
        this.adapter = new DefaultGlobalEventAdapter();
    }

    public OLConfig setContext(Context context) {
        this.context = context;
        return this;
    }


    public OLConfig setDebug(boolean isDebug) {
        this.debug = isDebug;
        return this;
    }

    public OLConfig setIntranet(boolean intranet) {
        this.intranet = intranet;
        return this;
    }

    public OLConfig setEnableLog(boolean isEnableLog) {
        this.isEnableLog = isEnableLog;
        return this;
    }


    public boolean isDebug() {
        return debug;
    }

    public boolean isIntranet() {
        return intranet;
    }

    public boolean isEnableLog() {
        return isEnableLog;
    }


    public OLConfig setMKHomeDir(String mkFolder) {
        this.mkHomeDir = mkFolder;
        return this;
    }

    public String getMkHomeDir() {
        return mkHomeDir;
    }

    public OLConfig setAppCameraDir(String cameraFolder) {
        this.appCameraDir = cameraFolder;
        return this;
    }

    public String getAppCameraDir() {
        return appCameraDir;
    }

    public OLConfig setImageLoader(IImageLoader loader) {
        this.imageLoader = loader;
        return this;
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }

    public OLConfig setHttpClient(IHttpClient requester) {
        this.httpClient = requester;
        return this;
    }

    public IHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * A default IHttpClient is built only when none exists. Example: setClient(a) then
     * setClient(b) leaves httpClient wrapping a while getClient returns b; calling setHttpClient
     * afterwards replaces the wrapper, and calling it before keeps the custom client.
     */
    public OLConfig setClient(OkHttpClient client) {
        this.client = client;
        if (httpClient == null) {
            httpClient = new DefaultHttpClient(client);
        }
        return this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public OLConfig setTakeWebViewSnaphot(boolean takeSnapshot) {
        this.takeWebViewSnapshot = takeSnapshot;
        return this;
    }

    public boolean isTakeWebViewSnapshot() {
        return takeWebViewSnapshot;
    }

    public OLConfig setCacheWebImage(boolean save) {
        this.cacheWebImage = save;
        return this;
    }

    public boolean isCacheWebImage() {
        return cacheWebImage;
    }

    public OLConfig setMKUA(String agent) {
        this.mkua = agent;
        return this;
    }

    public OLConfig setBaseUrl(String baseUrl){
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl(){
        return this.baseUrl;
    }

    public String getMkua() {
        return mkua;
    }

    public OLConfig setGlobalEventAdapter(GlobalEventAdapter adatper) {
        this.adapter = adatper;
        return this;
    }

    public GlobalEventAdapter getAdapter() {
        return adapter;
    }

    public OLConfig setDownloadServer(IDownloadServer server) {
        this.downloadServer = server;
        return this;
    }

    public IDownloadServer getDownloadServer() {
        return downloadServer;
    }


    public OLConfig setInterceptConfig(InterceptConfig interceptConfig) {
        this.interceptConfig = interceptConfig;
        return this;
    }

    public InterceptConfig getInterceptConfig() {
        return interceptConfig;
    }

    public Context getContext() {
        return this.context;
    }


}
