/*
 * Immutable IM settings: app ID, TCP host, HTTP host and overseas flag; being a data class gives
 * it equality and copy.
 */
package com.biz.chatapi.im

data class IMConfig(
        /**
         * 应用ID
         */
        val appId: String,
        /**
         * 消息长连接
         */
        val tcpHost: String,

        /**
         * 短连接地址
         */
        val httpHost: String,

        /**
         * 是否为海外版本
         */
        val isOverseas: Boolean,

        )
