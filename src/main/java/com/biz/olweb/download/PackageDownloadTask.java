/*
 * Mutable record of one package download: bid, byte progress, the version step, source URL and
 * whether it fetches a full zip or a patch.
 */
package com.biz.olweb.download;

public class PackageDownloadTask {
    public String bid;

    public long curSize = 0;
    public long totalSize;

    public int curVersion;
    public int newVersion;

    public static final int DOWNLOAD_TYPE_ZIP = 0;
    public static final int DOWNLOAD_TYPE_PATCH = 1;

    public String url;
    /**
     * Holds DOWNLOAD_TYPE_ZIP or DOWNLOAD_TYPE_PATCH.
     */
    public int downloadType;
}
