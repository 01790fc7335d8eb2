/*
 * Download status ids sent through DownloadNotificationCenter. SOURCE retention keeps the
 * annotation out of class files.
 */
package com.biz.olweb.download;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DownloadStatus {
    /**
     * The 0x1000 range keeps these ids apart from the 0x2000 unzip ids.
     */
    int TYPE_DOWNLOAD_START = 0x1001;
    int TYPE_DOWNLOADING = 0x1002;
    int TYPE_DOWNLOAD_SUC = 0x1003;

    int TYPE_DOWNLOAD_FAIL = 0x1004;
    int TYPE_NOT_UPDATE = 0x1005;
    int TYPE_HAS_DOWNLOAD = 0x1006;
}
