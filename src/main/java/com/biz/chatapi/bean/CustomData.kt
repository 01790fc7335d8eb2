/*
 * Wraps an event id and a JSON payload into one JSON object, returned as bytes.
 */
package com.biz.chatapi.bean

import org.json.JSONObject

object CustomData {
    fun create(eventId: Int, data: JSONObject): ByteArray {
        return JSONObject().apply {
            put("eventId", eventId)
            put("data", data)
        }.toString().toByteArray()
    }
}
