/*
 * Receiver for status ids sent through DownloadNotificationCenter, with the sender's extra
 * objects.
 */
package com.biz.olweb.download;

public interface DownloadObserver {

     void received (int downloadStatus, Object... objects);

}
