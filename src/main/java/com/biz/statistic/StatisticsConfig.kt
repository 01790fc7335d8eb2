/*
 * Process-wide mutable statistics settings exposed as Java statics; all start empty or null except
 * status.
 */
package com.biz.statistic

import java.util.HashMap

object StatisticsConfig {
    @JvmStatic
    var appId = ""
    @JvmStatic
    var status = "2"
    @JvmStatic
    var deviceId: String? = null
    @JvmStatic
    var commonParams: HashMap<String, String>? = null
}
