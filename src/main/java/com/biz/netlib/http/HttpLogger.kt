/*
 * Creates an OkHttp logging interceptor whose logger sends each message to Log.d, reflowing
 * messages that start and end like a JSON object or array into indented lines. logJson scans the
 * text once, filling one StringBuilder that log prints and clears at every break.
 */
package com.biz.netlib.http

import android.util.Log
import com.biz.netlib.BuildConfig
import okhttp3.logging.HttpLoggingInterceptor

object HttpLogger {

    const val TAG = "HttpLogger"

    @JvmStatic
    fun create(): HttpLoggingInterceptor {
        val logger = object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                if (message.startsWith("{") && message.endsWith("}")) {
                    logJson(message)
                } else if (message.startsWith("[") && message.endsWith("]")) {
                    logJson(message)
                } else {
                    Log.d(TAG, message)
                }

            }
        }

        return HttpLoggingInterceptor(logger).apply {
            // Release builds use NONE, so the interceptor logs nothing.
            level = if (BuildConfig.DEBUG) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }
    }

    // Pretty-prints JSON by breaking lines at brackets and unescaped commas.
    private fun logJson(jsonStr: String?) {
        if (jsonStr.isNullOrEmpty()) {
            Log.d(TAG, "---empty---\n")
            return
        }
        val builder = StringBuilder()
        // Previous character, so a comma right after a backslash does not start a new line.
        var c1 = ' '
        var indent = 0
        for (c in jsonStr) {
            when (c) {
                '{', '[' -> {
                    builder.append(c)
                    // Example: {"a":1,"b":2} logs four lines: {, then "a":1, and "b":2 each
                    // indented one tab, then }.
                    log(builder)
                    indent++
                    addIndentBlank(builder, indent)
                }
                ',' -> {
                    builder.append(c)
                    if (c1 != '\\') {
                        log(builder)
                        addIndentBlank(builder, indent)
                    }
                }
                '}', ']' -> {
                    // The closing bracket starts the next buffer, after indentation one level
                    // shallower.
                    log(builder)
                    indent--
                    addIndentBlank(builder, indent)
                    builder.append(c)
                }
                else -> {
                    builder.append(c)
                }
            }
            c1 = c
        }
        log(builder)
    }

    private fun addIndentBlank(builder: StringBuilder, indent: Int) {
        for (i in 0 until indent) {
            builder.append('\t')
        }
    }

    private fun log(builder: StringBuilder) {
        // Empty buffers are skipped; at nesting level zero a break appends no tabs, so the buffer
        // can be empty at the next flush.
        if (builder.isEmpty()) return
        Log.d(TAG, builder.toString())
        builder.setLength(0)
    }
}
