/*
 * Builds one statistics event fluently. with(eid) creates a builder, and chained calls fill three
 * JSON objects plus an optional log type. Each call returns the same instance, so calls can come
 * in any order before send. send wraps everything with the eid into one JSONObject and passes it
 * to StatisticsAgent.
 */
package com.biz.statistic

import org.json.JSONObject

/**
 * The constructor is private, so instances come only from with.
 */
class StatisticsUtils private constructor(private val eid: String) {
    private var logType: String? = null
    private var ext = JSONObject()
    private var userInfo = JSONObject()
    private var eventInfo = JSONObject()

    @JvmName("otherUid")
    fun otherUid(otherUid: String?): StatisticsUtils {
        userInfo.put("other_uid", otherUid)
        return this
    }

    @JvmName("logType")
    fun logType(logType: String): StatisticsUtils {
        this.logType = logType
        return this
    }

    fun addEventInfo(vararg params: String?): StatisticsUtils {
        // Arguments are read as key/value pairs: ("a", "1", "b", "2") puts a=1 and b=2. An odd
        // count throws before anything is written, and a repeated key keeps the last value.
        if (params.size % 2 != 0) {
            throw IllegalArgumentException("params length error")
        }
        run {
            var i = 0
            while (i < params.size) {
                eventInfo.put(params[i], params[i + 1])
                i += 2
            }
        }
        return this
    }

    fun addUserInfo(vararg params: String?): StatisticsUtils {
        if (params.size % 2 != 0) {
            throw IllegalArgumentException("params length error")
        }
        run {
            var i = 0
            while (i < params.size) {
                userInfo.put(params[i], params[i + 1])
                i += 2
            }
        }
        return this
    }

    fun addExtInfo(vararg params: String?): StatisticsUtils {
        if (params.size % 2 != 0) {
            throw IllegalArgumentException("params length error")
        }
        run {
            var i = 0
            while (i < params.size) {
                ext.put(params[i], params[i + 1])
                i += 2
            }
        }
        return this
    }

    @JvmName("class1")
    fun class1(class1: String): StatisticsUtils {
        return addEventInfo("class1", class1)
    }

    @JvmName("class2")
    fun class2(class2: String): StatisticsUtils {
        return addEventInfo("class2", class2)
    }

    /**
     * Hands the event to StatisticsAgent, which stores it and sends it to the collect endpoint
     * (or, with a logType, to the logevent one).
     */
    fun send() {
        // Envelope layout is {eid, logType?, ext, userInfo, eventInfo}, with the three info
        // objects nested as JSON objects.
        val json = JSONObject()
        json.put("eid", eid)
        // The key is omitted entirely when no log type was set.
        logType?.let { json.put("logType", it) }
        json.put("ext", ext)
        json.put("userInfo", userInfo)
        json.put("eventInfo", eventInfo)
        StatisticsAgent.getInstance().statistic_basic_click_event(eid, json)
    }

    companion object {
        @JvmStatic
        fun with(eid: String): StatisticsUtils {
            return StatisticsUtils(eid)
        }
    }
}
