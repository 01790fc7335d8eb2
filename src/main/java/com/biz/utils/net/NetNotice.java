package com.biz.utils.net;

/**
 * Implementations are called on the main thread by NetNoticeCentre.
 */
public interface NetNotice {
    /**
     * 网络状态变化通知
     *
     * @param isNetWork 是否有网
     */
    void netChange(boolean isNetWork);
}
