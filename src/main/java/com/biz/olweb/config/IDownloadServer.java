/*
 * Download service contract: start and pause are keyed by URL, and a synchronous variant takes a
 * File, headers and params.
 */
package com.biz.olweb.config;

import java.io.File;
import java.util.Map;

public interface IDownloadServer {

    void startDownload(String urlString, String target, String download, DownloadListener listener);

    void pauseDownload(String url);

    void syncDownload(String urlString,File filePath,Map<String,String> Headers, Map<String,String> params);

}
