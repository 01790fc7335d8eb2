package com.biz.roomlogic

import android.Manifest
import android.os.Bundle
import com.biz.roomapi.router.RoomRouter
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.server.ChatApiArea
import com.biz.server.ImArea
import com.biz.server.InRoomArea
import com.biz.server.RoomArea
import com.biz.yuanyue.Backend
import com.biz.yuanyue.Routes
import com.biz.yuanyue.Session
import com.tencent.imsdk.v2.V2TIMManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * A voice room for tests (issues 11 and 12): a host's room on the backend stand-in, this test's user
 * logged in (and in the IM), the room entered the way the program enters it (RoomRouter.gotoRoom,
 * ChatRoomActivity), and other users acting through the stand-in's endpoints.
 */
object VoiceRoom {
    val rooms: RoomArea get() = Backend.server.area(RoomArea::class.java)
    val live: InRoomArea get() = Backend.server.area(InRoomArea::class.java)
    val im: ImArea get() = Backend.server.area(ImArea::class.java)

    /** Logs phone's user in (session and IM) and returns its uid; the microphone is allowed. */
    fun me(phone: String): String {
        val app = RuntimeEnvironment.getApplication()
        Routes.useThisApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val uid = Session.login(phone).t_id.toString()
        Backend.await { V2TIMManager.getInstance().loginUser == imId(uid) }
        return uid
    }

    /** Another user the server knows (an account, as after its first login), by uid. */
    fun other(phone: String, nickName: String): String {
        val user = Backend.server.area(ChatApiArea::class.java).account(phone)
        user.t_nickName = nickName
        rooms.addUser(user.t_id.toString(), nickName, null, "F", 22, "US")
        return user.t_id.toString()
    }

    fun imId(uid: String) = (uid.toLong() + 10000).toString()

    /** Opens roomId through the room route and waits until the room is in: full info pushed and the IM group joined. */
    fun enter(roomId: String): ChatRoomActivity {
        val app = RuntimeEnvironment.getApplication()
        RoomRouter.gotoRoom(Bundle().apply { putString("room_id", roomId) })
        val intent = shadowOf(app).nextStartedActivity
        val room = Robolectric.buildActivity(ChatRoomActivity::class.java, intent).setup().visible().get()
        val me = com.biz.accountapi.LoginRouter.getUserId()
        Backend.await {
            RoomInfoHelper.instance.roomInfo?.seatPlayerInfoDTOList != null && im.members(roomId).contains(imId(me))
        }
        return room
    }

    /** Leaves the room the program is in (if any), as the close button does, and waits until it is out. */
    fun leave() {
        if (RoomInfoHelper.instance.inRoom()) {
            val roomId = RoomInfoHelper.instance.roomId!!
            val me = com.biz.accountapi.LoginRouter.getUserId()
            RoomInfoHelper.instance.quitRoom("1")
            Backend.await { rooms.room(roomId)?.inRoom?.contains(me) != true }
        }
    }

    /** A call to the stand-in as another user (plain form fields, as its endpoints take them); returns the envelope. */
    fun call(path: String, vararg fields: Pair<String, Any>): JSONObject = with(URL(Backend.server.baseUrl() + path).openConnection() as HttpURLConnection) {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        outputStream.use { out ->
            out.write(fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }.toByteArray())
        }
        JSONObject(inputStream.use { String(it.readBytes()) })
    }
}
