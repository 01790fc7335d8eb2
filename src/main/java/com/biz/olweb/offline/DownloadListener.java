package com.biz.olweb.offline;

/**
 * Receives a DownloadHelper event type, progress, package name and throwable.
 */
public interface DownloadListener {
    void progress(
            int type,
            int progress,
            String pkgNam,
            Throwable t
    );
}
