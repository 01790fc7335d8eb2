package com.biz.roomlogic

import android.Manifest
import android.os.Bundle
import com.biz.roomapi.RoomObserver
import com.biz.roomapi.router.RoomRouter
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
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
import java.util.Base64
import org.json.JSONObject

/**
 * A voice room for tests: a host's room on the backend stand-in, this test's user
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
        rooms.addUser(user.t_id.toString(), nickName, null, "F", 22, 170, "Boston", "US")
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

    /** Leaves the room the program is in (if any), as the close button does, and waits until it is out and the page closed. */
    fun leave() {
        if (RoomInfoHelper.instance.inRoom()) {
            val roomId = RoomInfoHelper.instance.roomId!!
            val me = com.biz.accountapi.LoginRouter.getUserId()
            var closed = false
            val closing = object : RoomObserver {
                override fun roomObserver(id: Int, vararg arg: Any?) { closed = closed || id == RoomObserver.CLOSE_ROOM }
            }
            RoomNotificationCenter.instances.addObserver("VoiceRoom", closing)
            RoomInfoHelper.instance.quitRoom("1")
            Backend.await { closed && rooms.room(roomId)?.inRoom?.contains(me) != true }
            RoomNotificationCenter.instances.removeObserver("VoiceRoom")
            java.lang.ref.Reference.reachabilityFence(closing)
        }
    }

    /** uid (an account) online in the IM and in the room's IM group, as its own app would be. */
    fun joinIm(uid: String, roomId: String) {
        val user = Backend.server.area(ChatApiArea::class.java).user(uid.toInt())
        call("/im/login", "userID" to imId(uid), "userSig" to user.t_token)
        call("/im/join", "userID" to imId(uid), "groupID" to roomId)
    }

    /** uid says something in the room (a room message of the given code), as its own app sends it. */
    fun say(uid: String, roomId: String, code: Int, json: JSONObject) {
        val data = Base64.getEncoder().encodeToString(json.toString().toByteArray())
        im.sendToGroup(roomId, imId(uid), Base64.getEncoder().encode(
            JSONObject().put("arg1", code).put("chatType", 4).put("data", data).toString().toByteArray()))
    }

    /** The room messages uid's IM received so far: (code, payload). */
    fun heard(uid: String): List<Pair<Int, JSONObject>> {
        val messages = JSONObject(URL("${Backend.server.baseUrl()}/push/poll?channel=im:${imId(uid)}").readText())
            .getJSONObject("data").getJSONArray("messages")
        return (0 until messages.length()).map { messages.getJSONObject(it) }.filter { !it.isNull("groupID") }.map {
            val outer = JSONObject(String(Base64.getMimeDecoder().decode(Base64.getDecoder().decode(it.getString("data")))))
            outer.getInt("arg1") to JSONObject(String(Base64.getMimeDecoder().decode(outer.getString("data"))))
        }
    }

    /**
     * The soft keyboard the input asked for opens (Robolectric has none to shrink the window): the
     * input's keyboard listener hears it, as the layout's window-frame check would tell it.
     */
    fun keyboard(input: com.biz.widget.KeyboardConstraintLayout) {
        val ime = RuntimeEnvironment.getApplication().getSystemService(android.view.inputmethod.InputMethodManager::class.java)
        check(shadowOf(ime).isSoftInputVisible) { "no keyboard asked for" }
        (field(input, "onKeyboardListener") as com.biz.widget.OnKeyboardListener).onChange(true, 600)
        check(input.isShown)
    }

    /** The item view of seat n in the room's seat grid. */
    fun seat(room: ChatRoomActivity, n: Int): android.view.View =
        RoomListJobsTest.views<com.biz.roomlogic.module.view.AnchorListView>(room.window.decorView).single()
            .findViewHolderForAdapterPosition(n - 1)!!.itemView

    /** The dialog on top, with its confirm (acceptBtn) and cancel buttons. */
    fun dialog(): android.app.Dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()

    /** The seat popup showing in the room (normal, manager or own-seat). */
    fun popup(room: ChatRoomActivity): android.widget.PopupWindow? {
        val popups = field(room, "micPopupManager")!!
        return listOf("normalPopup", "managerPopup", "managerUserPopup")
            .mapNotNull { field(popups, it) as android.widget.PopupWindow? }.firstOrNull { it.isShowing }
    }

    fun field(of: Any, name: String): Any? {
        var type: Class<*>? = of.javaClass
        while (type != null) {
            type.declaredFields.firstOrNull { it.name == name }?.let { return it.apply { isAccessible = true }.get(of) }
            type = type.superclass
        }
        error("no field $name")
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
