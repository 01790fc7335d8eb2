/*
 * Mutable bean holding a page-start timestamp and an offline package version string, read and
 * written through plain getters and setters.
 */
package com.biz.olweb.statistics;

public class WebMonitorInfo {

    private long onPageStarted;
    private String offlineVersion;

    public long getOnPageStarted() {
        return onPageStarted;
    }

    public void setOnPageStarted(long onPageStarted) {
        this.onPageStarted = onPageStarted;
    }

    public String getOfflineVersion() {
        return offlineVersion;
    }

    public void setOfflineVersion(String offlineVersion) {
        this.offlineVersion = offlineVersion;
    }
}
