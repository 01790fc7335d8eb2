/*
 * Carries an error message and a timestamp string for a report, and its setters return the same
 * object so calls can be chained.
 */
package com.biz.netlib.event;

/**
 * 描述：上报事件
 */
public class DownloadReportEvent {
  private String errorInfo;//错误信息
  private String time;//时间戳

  public String getErrorInfo() {
    return errorInfo;
  }

  public DownloadReportEvent setErrorInfo(String errorInfo) {
    this.errorInfo = errorInfo;
    return this;
  }

  public String getTime() {
    return time;
  }

  public DownloadReportEvent setTime(String time) {
    this.time = time;
    return this;
  }
}
