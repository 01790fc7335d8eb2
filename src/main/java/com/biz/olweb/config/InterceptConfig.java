package com.biz.olweb.config;

/**
 * WebView 拦截配置
 */

public interface InterceptConfig {

    /**
     * OLConfig has no default for this interface, so it stays null until set.
     */
    boolean isEnableReferee();

    boolean isHostInMoMoWhiteList(String host);

    /**
     * 是否采用 DNS 缓存
     */
    boolean isEnableWebDns();
}
