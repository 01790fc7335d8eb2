/*
 * Sends two statistics events through the StatisticsUtils builder and checks, on the backend's
 * StatisticArea, the flat string maps they arrive as. An eid event lands in collected, with its
 * event, user and device info as JSON strings. A logType event lands in logEvents.
 */
package com.biz.statistic

import com.biz.server.StatisticArea
import com.biz.yuanyue.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Needs ObjectBox's native store (objectbox-linux: x86-64 only). */
@RunWith(RobolectricTestRunner::class)
class StatisticsJobTest {

    companion object {
        /**
         * Runs once per class, so every test here reads the same started Backend.server.
         */
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun sentEventsAreStoredThenReachCollectAndLogTypeEventsLogevent() {
        val area = Backend.server.area(StatisticArea::class.java)
        StatisticsUtils.with("8-1").addEventInfo("room_id", "r1").otherUid("u2").class1("c").send()
        StatisticsUtils.with("8-2").logType("leave").addExtInfo("stay", "30").send()

        // other tests' rooms send 8-1 too: this one is r1's
        val mine = { e: Map<String, String> -> e["eid"] == "8-1" && JSONObject(e["eventInfo"]).optString("room_id") == "r1" }
        // Sending is asynchronous, so this waits for both the r1 event and the leave log before
        // reading either list.
        Backend.await { area.collected.any(mine) && area.logEvents.any { it["logType"] == "leave" } }
        val event = area.collected.first(mine)
        assertEquals("r1", JSONObject(event["eventInfo"]).getString("room_id"))
        assertEquals("c", JSONObject(event["eventInfo"]).getString("class1"))
        assertEquals("u2", JSONObject(event["userInfo"]).getString("other_uid"))
        assertEquals("android", event["os"])
        assertEquals(RuntimeEnvironment.getApplication().packageName, event["appid"])
        assertEquals("2", event["status"])
        // deviceInfo is filled in by the sender with a localTime entry that the test never set.
        assertEquals(true, JSONObject(event["deviceInfo"]).has("localTime"))

        val log = area.logEvents.first { it["logType"] == "leave" }
        // A logType event is sent without an eid, and its ext info arrives as a JSON string.
        assertFalse(log.containsKey("eid"))
        assertEquals("30", JSONObject(log["ext"]).getString("stay"))
    }
}
