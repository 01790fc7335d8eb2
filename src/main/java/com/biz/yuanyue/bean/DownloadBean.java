/*
 * Holds two download address strings, one per platform.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

/**
 * APP下载地址
 */
public class DownloadBean extends BaseBean {
    public String t_android_download;
    public String t_ios_download;
}
