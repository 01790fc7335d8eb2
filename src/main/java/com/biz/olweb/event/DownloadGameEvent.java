/*
 * Mutable value object describing one step of a game download, keyed by bid. Every setter returns
 * this, so fields can be set in one chained expression, and nothing is validated.
 */
package com.biz.olweb.event;

import java.util.Map;

public class DownloadGameEvent {
    /**
     * Candidate values for type. setType does not check them, and an unset type stays 0, which
     * matches none of these.
     */
    public static final int TYPE_DOWNLOAD_START = 0x1001;
    public static final int TYPE_DOWNLOADING = 0x1002;
    public static final int TYPE_DOWNLOAD_SUC = 0x1003;
    public static final int TYPE_DOWNLOAD_FAIL = 0x1004;
    public static final int TYPE_NOT_UPDATE = 0x1005;
    public static final int TYPE_HAS_DOWNLOAD = 0x1006;

    private boolean isOneStepDownload = false;
    private String bid;

    private String gameVersion;

    private int type;

    private int progress;

    private long totalSize;

    /**
     * Stored and returned as the same reference, so later changes a caller makes to the map show
     * through getParamsMap. It is null until set.
     */
    private Map<String,String> paramsMap;

    public String getBid() {
        return bid;
    }

    public DownloadGameEvent setBid(String bid) {
        this.bid = bid;
        return this;
    }

    public DownloadGameEvent setType(int type) {
        this.type = type;
        return this;
    }


    public boolean isOneStepDownload() {
        return isOneStepDownload;
    }

    public DownloadGameEvent setOneStepDownload(boolean oneStepDownload) {
        isOneStepDownload = oneStepDownload;
        return this;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public DownloadGameEvent setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * No range check is made here; the caller decides the scale of progress.
     */
    public DownloadGameEvent setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public DownloadGameEvent setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        return this;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public DownloadGameEvent setParamsMap(Map<String, String> paramsMap) {
        this.paramsMap = paramsMap;
        return this;
    }
}
