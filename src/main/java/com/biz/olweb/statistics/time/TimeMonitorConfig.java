/*
 * Holds an integer id naming the WebView H5 load-time statistic.
 */
package com.biz.olweb.statistics.time;

public class TimeMonitorConfig {
    /**
     * webview 加载H5耗时统计
     */
    public static final int TIME_MONITOR_ID_WEBVIEW_LOAD = 1;
}
