/*
 * A second chained-setter settings holder whose fields overlap OLConfig's, plus log-writing flags
 * and a storage folder; it has no context, OkHttpClient or download server. Unlike OLConfig it has
 * no constructor, so mkHomeDir and adapter stay null until set. Every setter only stores its
 * argument and returns this, and no setter derives one field from another, so the order of calls
 * has no effect.
 */
package com.biz.olweb.config;

import com.biz.olweb.event.GlobalEventAdapter;

public class OLConfigs {

    /**
     * The only flag that starts true; writeStatisticLog(false) turns it off.
     */
    private boolean writeStatisticLog = true;
    private boolean writeDebugLogs = false;
    private boolean takeWebViewSnapshot = false;
    /**
     * Stays null unless set, unlike OLConfig, whose constructor presets "mk".
     */
    private String mkHomeDir = null;
    private String appCameraDir = null;
    /**
     * Starts as an empty string rather than null, so getMkStorageDir returns non-null until null
     * is set explicitly.
     */
    private String mkStorageDir = "";
    private IImageLoader iImageloader;
    private IHttpClient iHttpRequester;
    private boolean cacheWebImage = false;
    private String mkua;
    /**
     * No default adapter is installed here, so getAdapter returns null until setGlobalEventAdatper
     * is called.
     */
    private GlobalEventAdapter adapter;
    private InterceptConfig interceptConfig;

    public OLConfigs writeDebugLogs(boolean writeFile) {
        writeDebugLogs = writeFile;
        return this;
    }

    public boolean isWriteDebugLogs() {
        return writeDebugLogs;
    }

    public OLConfigs writeStatisticLog(boolean writeFile) {
        this.writeStatisticLog = writeFile;
        return this;
    }

    public boolean isWriteStatisticLog() {
        return this.writeStatisticLog;
    }

    public OLConfigs setMKHomeDir(String mkFolder) {
        this.mkHomeDir = mkFolder;
        return this;
    }

    public String getMkHomeDir() {
        return mkHomeDir;
    }

    public OLConfigs setAppCameraDir(String cameraFolder) {
        this.appCameraDir = cameraFolder;
        return this;
    }

    public String getAppCameraDir() {
        return appCameraDir;
    }

    public OLConfigs setMKStorageDir(String storageFolder) {
        this.mkStorageDir = storageFolder;
        return this;
    }

    public String getMkStorageDir() {
        return mkStorageDir;
    }

    public OLConfigs setImageLoader(IImageLoader loader) {
        this.iImageloader = loader;
        return this;
    }

    public IImageLoader getiImageloader() {
        return iImageloader;
    }

    /**
     * Plain store: unlike OLConfig.setClient, nothing here builds a default IHttpClient.
     */
    public OLConfigs setHttpRequester(IHttpClient requester) {
        this.iHttpRequester = requester;
        return this;
    }

    public IHttpClient getiHttpRequester() {
        return iHttpRequester;
    }

    public OLConfigs setTakeWebViewSnaphot(boolean takeSnapshot) {
        this.takeWebViewSnapshot = takeSnapshot;
        return this;
    }

    public boolean isTakeWebViewSnapshot() {
        return takeWebViewSnapshot;
    }

    public OLConfigs setCacheWebImage(boolean save) {
        this.cacheWebImage = save;
        return this;
    }

    public boolean isCacheWebImage() {
        return cacheWebImage;
    }

    public OLConfigs setMKUA(String agent) {
        this.mkua = agent;
        return this;
    }

    public String getMkua() {
        return mkua;
    }

    public OLConfigs setGlobalEventAdatper(GlobalEventAdapter adatper) {
        this.adapter = adatper;
        return this;
    }

    public GlobalEventAdapter getAdapter() {
        return adapter;
    }


    public OLConfigs setInterceptConfig(InterceptConfig interceptConfig) {
        this.interceptConfig = interceptConfig;
        return this;
    }

    public InterceptConfig getInterceptConfig() {
        return interceptConfig;
    }
}
