/*
 * Unzip status ids sent through DownloadNotificationCenter, in a 0x2000 range apart from the
 * download ids.
 */
package com.biz.olweb.download;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UnzipStatus {
    int TYPE_UNZIP_ING = 0x2001;
    int TYPE_UNZIP_SUC = 0x2002;
    int TYPE_UNZIP_FAIL = 0x2003;
}
