/*
 * Checks the IM bridge, sharing, room-invite cards and push handling against the in-process
 * backend, whose ImArea relays messages and records what it delivered. The other party in a
 * conversation is driven by raw form POSTs to the relay's /im endpoints. What reaches it is read
 * back from the relay's push poll. Message payloads nest Base64: the outer JSON {arg1, chatType,
 * data} is encoded, and data is itself Base64 of the message JSON, so checks decode twice. As in
 * the account tests, Backend.await idles the main looper until callbacks from other threads have
 * landed.
 */
package com.biz.yuanyue

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.biz.chatapi.ChatRouter
import com.biz.chatapi.bean.ChatMessage
import com.biz.chatapi.observer.EventRoomObserver
import com.biz.netlib.RetrofitFactory
import com.biz.server.ChatApiArea
import com.biz.server.ImArea
import com.biz.yuanyue.activity.ScrollLoginActivity
import com.biz.yuanyue.activity.SystemMessageActivity
import com.biz.yuanyue.base.AppManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.ImCustomMessage
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageShareRoomHolder
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {

    /**
     * Starts the backend once for the class and points the app's settings at it before any test
     * runs.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The relay side, used to send messages to the app and to inspect room membership.
     */
    private val im get() = Backend.server.area(ImArea::class.java)

    /** A payload as the server's IM messages carry it: Base64 of {arg1, data: Base64(json), chatType}. */
    private fun payload(arg1: Int, json: String, chatType: Int): ByteArray = Base64.getEncoder().encode(
        JSONObject().put("arg1", arg1).put("chatType", chatType)
            .put("data", Base64.getEncoder().encodeToString(json.toByteArray())).toString().toByteArray())

    /** What the relay delivered to an IM user (its push channel). */
    private fun delivered(imId: String) = JSONObject(URL("${Backend.server.baseUrl()}/push/poll?channel=im:$imId").readText())
        .getJSONObject("data").getJSONArray("messages")

    /**
     * Sends a form POST with the fields joined by "&" unencoded, so values must already be
     * URL-safe. Reading the response forces the request to complete, and HttpURLConnection throws
     * on an error status.
     */
    private fun post(path: String, vararg fields: String) = with(URL(Backend.server.baseUrl() + path).openConnection() as java.net.HttpURLConnection) {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        outputStream.use { it.write(fields.joinToString("&").toByteArray()) }
        inputStream.use { it.readBytes() }
    }

    @Test
    fun imBridgeCarriesRoomAndOneToOneMessages() {
        val me = Session.login("13800000020")
        // IM ids are the user id plus 10000; user 7 becomes "10007".
        val myIm = (me.t_id + 10000).toString()
        val other = Backend.server.area(ChatApiArea::class.java).account("13800000021")
        val otherIm = (other.t_id + 10000).toString()
        // Signs the other member in at the relay with its token and puts it in room-1, so it
        // receives the room's messages.
        post("/im/login", "userID=$otherIm", "userSig=${other.t_token}")
        post("/im/join", "userID=$otherIm", "groupID=room-1")
        // The app's IM sign-in after Session.login is asynchronous.
        Backend.await { V2TIMManager.getInstance().loginUser == myIm }

        val room = mutableListOf<ChatMessage>()
        val events = mutableListOf<Pair<Int, JSONObject>>()
        ChatRouter.registerRoomEvent("t", object : EventRoomObserver {
            // Returns add's result, so the observer reports each message as handled.
            override fun onReceive(event: Int, data: ChatMessage): Boolean = room.add(data)
        })
        ChatRouter.registerEvent("t", { event, message -> events.add(event to message) })
        var joined: Int? = null
        // A status of 0 means the join succeeded.
        ChatRouter.joinRoom("room-1", 0) { status, _ -> joined = status }
        Backend.await { joined != null }
        assertEquals(0, joined)

        // a room message from the other member reaches the room observer
        im.sendToGroup("room-1", otherIm, payload(301, """{"text":"hi"}""", 4))
        Backend.await { room.isNotEmpty() }
        assertEquals(301, room[0].customArg1)
        // from is mapped back to the app's user id, not the IM id.
        assertEquals(other.t_id.toString(), room[0].from)
        assertEquals("hi", room[0].jsonData.getString("text"))

        // this user's room message and one-to-one message reach the other user
        ChatRouter.sendRoomMsg(ChatMessage().apply { to = "room-1"; chatType = 4; customArg1 = 302; customData = """{"text":"yo"}""" }, null)
        ChatRouter.sendMessage(ChatMessage().apply { to = other.t_id.toString(); chatType = 1; customArg1 = 103; customData = "{}" })
        // Both messages land on the other user's channel in no fixed order.
        Backend.await { delivered(otherIm).length() == 2 }
        // tell the two apart by the group
        val (roomMsg, p2p) = delivered(otherIm).let { it.getJSONObject(0) to it.getJSONObject(1) }
            .let { if (it.first.isNull("groupID")) it.second to it.first else it }
        assertEquals("room-1", roomMsg.getString("groupID"))
        // The outer layer is decoded with the plain decoder. The inner data is decoded with the
        // MIME decoder, which also accepts line breaks.
        val sent = JSONObject(String(Base64.getMimeDecoder().decode(Base64.getDecoder().decode(roomMsg.getString("data")))))
        assertEquals(302, sent.getInt("arg1"))
        assertEquals("yo", JSONObject(String(Base64.getMimeDecoder().decode(sent.getString("data")))).getString("text"))
        assertEquals(myIm, p2p.getString("sender"))
        assertTrue(String(Base64.getDecoder().decode(p2p.getString("data"))).contains("\"arg1\":103"))

        // the server's one-to-one event reaches the event observer; after unregistering, nothing does
        im.sendToUser(myIm, "admin", payload(500, """{"k":1}""", 3))
        Backend.await { events.isNotEmpty() }
        assertEquals(500, events[0].first)
        assertEquals(1, events[0].second.getInt("k"))
        // After "t" is unregistered, the next two events reach only "t2", so events keeps its
        // single entry.
        ChatRouter.unregisterEvent("t")
        val later = mutableListOf<Int>()
        ChatRouter.registerEvent("t2", { event, _ -> later.add(event) })
        im.sendToUser(myIm, "admin", payload(501, "{}", 3))
        im.sendToUser(myIm, "admin", payload(502, "{}", 3))
        Backend.await { later.size == 2 }
        assertEquals(1, events.size)

        var quit: Int? = null
        ChatRouter.quitRoom("room-1", 0) { status, _ -> quit = status }
        Backend.await { quit != null }
        // Quitting must also remove the user from the relay's member list.
        assertFalse(im.members("room-1").contains(myIm))
        // Unregistered so no observer from this test lingers.
        ChatRouter.unregisterEvent("t2")
    }

    @Test
    fun weChatShareNeedsWeChat() {
        // Share type 1 needs WeChat, which is absent here, so only a toast appears.
        ChatRouter.getChatService().share(1, "title", "desc", "http://127.0.0.1/share")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.not_install_we_chat), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun roomInviteCardOpensTheRoom() {
        // until a page serves /room/goto (roomlogic), a stand-in page takes its route
        if (runCatching { LogisticsCenter.completion(Postcard("/room/goto", "room")) }.isFailure) {
            ARouter.getInstance().addRouteGroup(IRouteGroup {
                it["/room/goto"] = RouteMeta.build(RouteType.ACTIVITY, SystemMessageActivity::class.java, "/room/goto", "room", null, -1, Int.MIN_VALUE)
            })
        }
        Routes.useThisApplication()
        val row = FrameLayout(app)
        val holder = MessageShareRoomHolder(row)
        // isSelf false puts the card on the other side: the self card is hidden and the other card
        // is shown.
        holder.layoutViews(MessageInfo().apply { isSelf = false; extra = ImCustomMessage().apply { roomId = "room-9" } }, 0)
        val card = row.findViewById<View>(com.tencent.qcloud.tim.uikit.R.id.card_other)
        assertEquals(View.GONE, row.findViewById<View>(com.tencent.qcloud.tim.uikit.R.id.card_self).visibility)
        assertEquals(View.VISIBLE, card.visibility)
        card.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        // The started page gets the room id and "share" as its source.
        assertEquals("room-9", started.getStringExtra("room_id"))
        assertEquals("share", started.getStringExtra("source"))
    }

    @Test
    fun pushReceiverOpensSystemMessagesAndEndsTheSession() {
        // An opened notification carrying a title and an alert opens the system message page with
        // the alert as its content.
        app.sendBroadcast(Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
            .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "Notice").putExtra("cn.jpush.android.ALERT", "hello"))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SystemMessageActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(SystemMessageActivity::class.java, started).setup().get()
        assertEquals("hello", page.findViewById<TextView>(R.id.content_tv).text.toString())
        // the header shows the title the page sets once its content is in
        val header = ArrayList<View>().also { page.window.decorView.findViewsWithText(it, page.getString(R.string.system_message), View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, header.size)

        // noticeType 1: signed in elsewhere, the session ends on the login screen
        Session.login("13800000022")
        // The EXTRA JSON's noticeType chooses the action; 1 is handled as signed in elsewhere.
        app.sendBroadcast(Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
            .putExtra("cn.jpush.android.MESSAGE", "signed in elsewhere").putExtra("cn.jpush.android.EXTRA", """{"noticeType":1}"""))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(AppManager.getInstance().userInfo)
        // later calls no longer carry the user's id
        assertEquals(0, RetrofitFactory.getCommonParams().size)
        assertEquals(ScrollLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("signed in elsewhere", ShadowToast.getTextOfLatestToast())
    }
}
