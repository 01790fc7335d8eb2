/*
 * Process-wide log buffer: addLogLine stores "key:log" in a copy-on-write list and posts the same
 * text on the default EventBus, so listeners can append it live while getAllLine gives the
 * history.
 */
package com.biz.yuanyue.util

import com.biz.yuanyue.event.RefreshLoggerEvent

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus

class LoggerUtils {
    private val list = CopyOnWriteArrayList<String>()

    fun addLogLine(key: String, log: String) {
        val sb = StringBuilder()
        sb.append(key).append(":").append(log)
        list.add(sb.toString())
        EventBus.getDefault().post(RefreshLoggerEvent().setData(sb.toString()))
    }

    fun getAllLine():List<String>{
        // Returns the live list itself, not a copy.
        return list
    }

    companion object {
        @JvmStatic
        val instance: LoggerUtils by lazy { LoggerUtils() }
    }
}
