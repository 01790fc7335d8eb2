/*
 * Global, mutable holder for the user-facing texts and an optional log callback.
 */
package com.biz.payclient.config

object PayConfig {
    var text: TextConfig = DefaultTextConfig()

    var logCallback: LogCallback? = null
}
