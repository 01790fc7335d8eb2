package com.biz.roomlogic

import android.widget.TextView
import com.biz.roomlogic.RoomListJobsTest.Companion.texts
import com.biz.roomlogic.RoomListJobsTest.Companion.views
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.AnchorListView
import com.biz.yuanyue.Backend
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The voice room (issue 11): entering, state from pushes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class VoiceRoomJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    @After
    fun out() = VoiceRoom.leave()

    @Test
    fun enterRoom() {
        val me = VoiceRoom.me("13800001101")
        val host = VoiceRoom.other("13800001102", "Hana")
        VoiceRoom.rooms.open(host, "Hana's Hall", "Be kind")
        // somebody already in the room's voice channel hears this user join it
        val heard = mutableListOf<Int>()
        val voice = RtcEngine.create(RuntimeEnvironment.getApplication(), "YOUR_MEDIA_APP_ID", object : IRtcEngineEventHandler() {
            override fun onUserJoined(uid: Int, elapsed: Int) { heard += uid }
        })
        voice.joinChannel(null, "R-$host", null, host.toInt())

        val room = VoiceRoom.enter("R-$host")
        Backend.await { heard.contains(me.toInt()) }
        voice.leaveChannel()
        val info = RoomInfoHelper.instance.roomInfo!!
        assertEquals(8, info.seatPlayerInfoDTOList!!.size)
        assertEquals(0, info.roomProfileDTO!!.userType)
        val root = room.window.decorView
        Backend.await { texts(root).contains("Hana's Hall") }
        val grid = views<AnchorListView>(root).single()
        assertEquals(8, grid.adapter!!.itemCount)
        assertTrue(texts(root).containsAll((1..8).map { "$it" }))
        assertTrue(texts(root).contains("Be kind"))
    }
}
