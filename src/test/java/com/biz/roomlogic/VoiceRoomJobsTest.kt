/*
 * Drives the voice room on Robolectric against one backend started for the whole class. Each test
 * logs a user in with VoiceRoom.me, opens a room on the server, enters it with VoiceRoom.enter,
 * then acts by tapping the room's views or by having other users call the server. It waits with
 * Backend.await until RoomInfoHelper.instance, the shared room state, and the views follow. The
 * After hook leaves any room still entered, and each test uses its own phone numbers, so the next
 * test starts outside a room with fresh accounts.
 */
package com.biz.roomlogic

import android.os.Bundle
import android.os.Looper
import com.biz.roomapi.router.RoomRouter
import android.view.KeyEvent
import com.biz.roomlogic.entity.RoomLeaveRoomEntity
import com.biz.roomlogic.module.view.CloseRoomView
import com.biz.roomlogic.roomnewui.RoomCloseInfoActivity
import com.biz.widget.floatwindow.FloatWindow
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowSettings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.biz.roomlogic.module.helper.RoomImHelper
import com.biz.roomlogic.module.view.RoomMenuView
import android.widget.TextView
import com.biz.roomlogic.dialog.ActorInfoDialog
import com.biz.roomlogic.module.view.RoomBottomView
import com.biz.roomlogic.module.view.RoomSendMsgView
import com.biz.roomlogic.module.view.RoomTopMenuView
import com.biz.roomlogic.module.view.VoiceRoomTitleView
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.biz.roomlogic.RoomListJobsTest.Companion.tap
import com.biz.roomlogic.RoomListJobsTest.Companion.texts
import com.biz.roomlogic.RoomListJobsTest.Companion.views
import com.biz.roomlogic.dialog.ManagerActorInfoDialog
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.AnchorListView
import com.biz.roomlogic.module.view.im.RoomImView
import com.biz.yuanyue.Backend
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The voice room: entering, state from pushes, seats, chat, seat games, leaving, the floating bubble. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class VoiceRoomJobsTest {
    companion object {
        /**
         * Runs once before any test of the class, so every test talks to the same running server.
         */
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    /**
     * Runs after every test, passing or failing; when the test already left or was put out, inRoom
     * is false and leave does nothing.
     */
    @After
    fun out() = VoiceRoom.leave()

    @Test
    fun enterRoom() {
        val me = VoiceRoom.me("13800001101")
        val host = VoiceRoom.other("13800001102", "Hana")
        VoiceRoom.rooms.open(host, "Hana's Hall", "Be kind")
        // somebody already in the room's voice channel hears this user join it
        val heard = mutableListOf<Int>()
        // A second voice engine joins the room's channel under the host's uid and records the uid
        // of every join it hears; the channel name is the room id, here R- followed by the host's
        // uid.
        val voice = RtcEngine.create(RuntimeEnvironment.getApplication(), "YOUR_MEDIA_APP_ID", object : IRtcEngineEventHandler() {
            override fun onUserJoined(uid: Int, elapsed: Int) { heard += uid }
        })
        voice.joinChannel(null, "R-$host", null, host.toInt())

        val room = VoiceRoom.enter("R-$host")
        // This user joins the voice channel under its account uid, not the IM id from imId, so
        // me.toInt() is the uid the listener must hear.
        Backend.await { heard.contains(me.toInt()) }
        voice.leaveChannel()
        val info = RoomInfoHelper.instance.roomInfo!!
        // Eight seats everywhere: the pushed seat list, the grid adapter's item count and the seat
        // labels 1 to 8.
        assertEquals(8, info.seatPlayerInfoDTOList!!.size)
        // userType is 0 for this user, who is not the owner of this room.
        assertEquals(0, info.roomProfileDTO!!.userType)
        val root = room.window.decorView
        // The title shows after entry completes, so it is awaited rather than asserted at once.
        Backend.await { texts(root).contains("Hana's Hall") }
        val grid = views<AnchorListView>(root).single()
        assertEquals(8, grid.adapter!!.itemCount)
        assertTrue(texts(root).containsAll((1..8).map { "$it" }))
        assertTrue(texts(root).contains("Be kind"))

        // a room the server does not have: the page closes again
        VoiceRoom.leave()
        // Leaving first makes inRoom false before the attempt, so the last check shows that the
        // failed entry left no room behind.
        RoomRouter.gotoRoom(Bundle().apply { putString("room_id", "R-404") })
        // Built without visible(); the page has to finish on its own, because the server has no
        // room R-404.
        val none = Robolectric.buildActivity(ChatRoomActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        Backend.await { none.isFinishing }
        assertFalse(RoomInfoHelper.instance.inRoom())
    }

    @Test
    fun roomStateFollowsPushes() {
        val me = VoiceRoom.me("13800001111")
        val host = VoiceRoom.other("13800001112", "Hugo")
        val guest = VoiceRoom.other("13800001113", "Gina")
        val roomId = VoiceRoom.rooms.open(host, "Hugo's Place", null).roomId
        // The host enters as well, so with this user and the guest the user count reaches 3 below.
        VoiceRoom.call("/room/ops/enterRoom", "roomId" to roomId, "uid" to host)
        val room = VoiceRoom.enter(roomId)
        val root = room.window.decorView
        val chat = views<RoomImView>(root).single()
        val seats = RoomInfoHelper.instance.roomInfo!!.seatPlayerInfoDTOList!!
        // Every host action must come back with ec 0 in the envelope, or the test fails at that
        // call.
        fun asHost(path: String, vararg fields: Pair<String, Any>) =
            assertEquals(0, VoiceRoom.call(path, "roomId" to roomId, "uid" to host, *fields).getInt("ec"))

        // somebody comes in and takes seat 3: the chat says so, the count and the grid follow
        VoiceRoom.call("/room/ops/enterRoom", "roomId" to roomId, "uid" to guest)
        Backend.await { texts(chat).contains("Gina entered the room") }
        // 3 counts the host, this user and the guest.
        Backend.await { room.findViewById<TextView>(R.id.userCount).text == "3" }
        VoiceRoom.call("/room/seat/selectSeat", "roomId" to roomId, "uid" to guest, "seatId" to 3)
        Backend.await { texts(views<AnchorListView>(root).single()).contains("Gina") }

        // the host locks seat 5 and mutes seat 3
        asHost("/room/manage/lockSeat", "seatId" to 5, "type" to 1)
        asHost("/room/manage/muteSeat", "seatId" to 3, "type" to 1)
        // The seat list is zero-based: seat 3 is index 2 and seat 5 is index 4, and both statuses
        // read 1 once set with type 1.
        Backend.await { RoomInfoHelper.instance.roomInfo!!.seatPlayerInfoDTOList!![2].muteStatus == 1 }
        assertEquals(1, RoomInfoHelper.instance.roomInfo!!.seatPlayerInfoDTOList!![4].lockStatus)
        // The grid's third child is seat 3, whose micStatus mark is visible once the seat is
        // muted.
        assertEquals(android.view.View.VISIBLE, views<AnchorListView>(root).single().getChildAt(2).findViewById<android.view.View>(R.id.micStatus).visibility)

        // a new notice, this user made a manager, then muted in the chat
        asHost("/room/user/updateRoomProfile", "notice" to "New rules")
        asHost("/room/manage/addRoomManager", "remoteUid" to me)
        asHost("/room/manage/muteText", "remoteUid" to me, "type" to 1)
        // One wait covers all three pushes: the notice in the chat, the manager flag and the chat
        // mute.
        Backend.await { texts(chat).contains("New rules") && RoomInfoHelper.instance.isRoomManager() && RoomInfoHelper.instance.beForbidComment() }
        // muted, a message is not sent
        tap(views<RoomBottomView>(root).single().findViewById(R.id.openSend))
        val input = views<RoomSendMsgView>(root).single()
        // The input must hear the keyboard open before text is typed; VoiceRoom.keyboard also
        // checks that the input is shown.
        VoiceRoom.keyboard(input)
        input.findViewById<EditText>(R.id.sendEdit).setText("anyone?")
        tap(input.findViewById(R.id.sendMsg))
        // The muted user is refused on the client side: a toast shows and the text never reaches
        // the chat.
        assertEquals("You have been muted in this room", ShadowToast.getTextOfLatestToast())
        assertFalse(texts(chat).contains("anyone?"))
        // as a manager, a taken seat opens the managing profile
        tap(VoiceRoom.seat(room, 3))
        // With isRoomManager true, a taken seat opens ManagerActorInfoDialog; it is dismissed
        // before the test goes on.
        assertTrue(VoiceRoom.dialog() is ManagerActorInfoDialog)
        VoiceRoom.dialog().dismiss()

        // the guest leaves: seat 3 is free again, the count drops
        VoiceRoom.call("/room/ops/leaveRoom", "roomId" to roomId, "uid" to guest)
        // The count falls from 3 to 2 and index 2 loses its uid, after which seat 3 shows its
        // number again.
        Backend.await { room.findViewById<TextView>(R.id.userCount).text == "2" && RoomInfoHelper.instance.roomInfo!!.seatPlayerInfoDTOList!![2].uid.isNullOrEmpty() }
        assertTrue(texts(views<AnchorListView>(root).single()).contains("3"))

        // the host clears the chat, then puts this user out of the room
        asHost("/room/manage/clearScreenMessage")
        // Clearing leaves exactly one row, the clear notice itself.
        Backend.await { texts(chat) == listOf("The owner cleared the chat") }
        asHost("/room/manage/kickRoomUser", "remoteUid" to me)
        // Being kicked finishes the page, shows a toast, and takes the user out of both the helper
        // and the server's member list, so the After hook has nothing left to do.
        Backend.await { room.isFinishing }
        assertEquals("You were removed from the room", ShadowToast.getTextOfLatestToast())
        assertFalse(RoomInfoHelper.instance.inRoom())
        assertFalse(VoiceRoom.rooms.room(roomId).inRoom.contains(me))
    }

    @Test
    fun seatsForTheAudience() {
        val me = VoiceRoom.me("13800001121")
        val host = VoiceRoom.other("13800001122", "Ivo")
        val roomId = VoiceRoom.rooms.open(host, "Ivo's Room", null).roomId
        VoiceRoom.call("/room/ops/enterRoom", "roomId" to roomId, "uid" to host)
        val room = VoiceRoom.enter(roomId)
        fun asHost(path: String, vararg fields: Pair<String, Any>) =
            VoiceRoom.call(path, "roomId" to roomId, "uid" to host, *fields).getInt("ec")
        val rooms = RoomInfoHelper.instance

        // an empty seat asks whether to apply; the host agrees, the invitation is accepted
        tap(VoiceRoom.seat(room, 4))
        assertEquals("Ask the host for a seat?", VoiceRoom.dialog().findViewById<TextView>(R.id.content).text.toString())
        tap(VoiceRoom.dialog().findViewById(R.id.acceptBtn))
        Backend.await { ShadowToast.getTextOfLatestToast() == "申请上麦成功" }
        assertEquals(0, asHost("/room/manage/opApplySeatUser", "remoteUid" to me, "type" to 1))
        // Once the host answers with opApplySeatUser type 1, an invitation dialog appears and is
        // awaited.
        Backend.await { VoiceRoom.dialog().isShowing && VoiceRoom.dialog().findViewById<TextView>(R.id.content)?.text == "The host invites you to take a seat" }
        tap(VoiceRoom.dialog().findViewById(R.id.acceptBtn))
        // getMySeatId is one-based; after accepting, the user is expected on seat 2, not on the
        // tapped seat 4, and the seat shows User followed by the uid.
        Backend.await { rooms.getMySeatId() == 2 }
        Backend.await { texts(VoiceRoom.seat(room, 2)).contains("User${me}") }

        // leaving through the seat key, after confirming
        tap(room.findViewById(R.id.downmic_rt))
        assertEquals("Leave your seat?", VoiceRoom.dialog().findViewById<TextView>(R.id.content).text.toString())
        tap(VoiceRoom.dialog().findViewById(R.id.acceptBtn))
        // getMySeatId gives -1 once the user holds no seat.
        Backend.await { rooms.getMySeatId() == -1 }

        // an invitation to seat 6 turned down: nothing left to accept
        assertEquals(0, asHost("/room/manage/seatInvite", "remoteUid" to me, "seatId" to 6))
        Backend.await { VoiceRoom.dialog().isShowing }
        tap(VoiceRoom.dialog().findViewById(R.id.cancelBtn))
        // Turning the invitation down must clear it on the server, so live.invited becomes false.
        Backend.await { !VoiceRoom.live.invited(roomId, me) }

        // invited again and accepted, then taken off the seat by the host
        assertEquals(0, asHost("/room/manage/seatInvite", "remoteUid" to me, "seatId" to 6))
        Backend.await { VoiceRoom.dialog().isShowing }
        tap(VoiceRoom.dialog().findViewById(R.id.acceptBtn))
        Backend.await { rooms.getMySeatId() == 6 }
        assertEquals(0, asHost("/room/manage/kickRoomPlayer", "remoteUid" to me))
        // Sent off seat 6, the user holds no seat and seat 6 shows only its number again.
        Backend.await { rooms.getMySeatId() == -1 && texts(VoiceRoom.seat(room, 6)) == listOf("6") }
    }

    @Test
    fun seatsForTheOwner() {
        val me = VoiceRoom.me("13800001131")
        val guest = VoiceRoom.other("13800001132", "Jo")
        // This user opens the room and so is its owner; tapping an empty seat here opens a seat
        // popup instead of a dialog.
        val roomId = VoiceRoom.rooms.open(me, "My Stage", null).roomId
        val room = VoiceRoom.enter(roomId)
        val rooms = RoomInfoHelper.instance
        // Seat n sits at index n - 1 of the pushed list.
        fun seatInfo(n: Int) = rooms.roomInfo!!.seatPlayerInfoDTOList!![n - 1]
        // Reads an item from whichever seat popup is showing, and fails if none is.
        fun popupItem(id: Int): TextView = VoiceRoom.popup(room)!!.contentView.findViewById(id)

        // the host's seat through the manager popup
        tap(VoiceRoom.seat(room, 1))
        tap(popupItem(R.id.takeMic))
        Backend.await { rooms.getMySeatId() == 1 }

        // lock and unlock, mute and unmute seat 3
        tap(VoiceRoom.seat(room, 3))
        // The same item toggles, locking an unlocked seat and unlocking a locked one, so every tap
        // opens the popup again first; muteMic works the same way.
        assertEquals("Lock seat", popupItem(R.id.lockMic).text.toString())
        tap(popupItem(R.id.lockMic))
        Backend.await { seatInfo(3).lockStatus == 1 }
        tap(VoiceRoom.seat(room, 3))
        tap(popupItem(R.id.lockMic))
        Backend.await { seatInfo(3).lockStatus == 0 }
        tap(VoiceRoom.seat(room, 3))
        tap(popupItem(R.id.muteMic))
        Backend.await { seatInfo(3).muteStatus == 1 }
        tap(VoiceRoom.seat(room, 3))
        tap(popupItem(R.id.muteMic))
        Backend.await { seatInfo(3).muteStatus == 0 }

        // somebody applies (the queue key counts it), sits on seat 5 and is sent off it
        VoiceRoom.call("/room/ops/enterRoom", "roomId" to roomId, "uid" to guest)
        VoiceRoom.call("/room/seat/applySeat", "roomId" to roomId, "uid" to guest)
        // The queue key's label carries the applicant count, 1 after the guest's apply.
        Backend.await { room.findViewById<TextView>(R.id.apply_list_rt).text == "申请列表(1)" }
        VoiceRoom.call("/room/seat/selectSeat", "roomId" to roomId, "uid" to guest, "seatId" to 5)
        // selectSeat puts the guest on seat 5 directly, with no invitation.
        Backend.await { seatInfo(5).uid == guest }
        // A seat taken by another user opens a dialog for that user; its leave key followed by the
        // confirm empties seat 5.
        tap(VoiceRoom.seat(room, 5))
        tap(VoiceRoom.dialog().findViewById(R.id.leavemic_tv))
        tap(VoiceRoom.dialog().findViewById(R.id.acceptBtn))
        Backend.await { seatInfo(5).uid.isNullOrEmpty() }

        // my own seat opens my profile, which leaves the seat
        tap(VoiceRoom.seat(room, 1))
        tap(VoiceRoom.dialog().findViewById(R.id.leaveMic_tv))
        tap(VoiceRoom.dialog().findViewById(R.id.acceptBtn))
        Backend.await { rooms.getMySeatId() == -1 }
    }

    @Test
    fun roomChat() {
        val me = VoiceRoom.me("13800001141")
        val kim = VoiceRoom.other("13800001142", "Kim")
        // The third argument is the notice, and it later appears in the chat as Welcome.
        val roomId = VoiceRoom.rooms.open(me, "Talk Room", "Welcome").roomId
        val room = VoiceRoom.enter(roomId)
        val root = room.window.decorView
        val chat = views<RoomImView>(root).single()
        VoiceRoom.call("/room/ops/enterRoom", "roomId" to roomId, "uid" to kim)
        // Joining the IM group lets Kim receive the group messages that heard(kim) polls later.
        VoiceRoom.joinIm(kim, roomId)
        VoiceRoom.call("/room/seat/selectSeat", "roomId" to roomId, "uid" to kim, "seatId" to 2)
        // Code 301 is the code this test uses for chat lines, both when Kim sends one and when it
        // awaits this user's lines.
        VoiceRoom.say(kim, roomId, 301, JSONObject().put("content", "hi there").put("nickname", "Kim"))
        VoiceRoom.call("/room/ops/followRoom", "roomId" to roomId, "uid" to kim)
        VoiceRoom.live.screenNotice(roomId, "Party at nine")
        // the notice, the entry, the message, the follow and the operators' notice, each a row of its kind
        Backend.await { texts(chat).containsAll(listOf("Welcome", "Kim entered the room", "hi there", "Kim followed the room", "Party at nine")) }

        // a message to everybody, typed in the input the bottom bar opens
        tap(views<RoomBottomView>(root).single().findViewById(R.id.openSend))
        val input = views<RoomSendMsgView>(root).single()
        VoiceRoom.keyboard(input)
        input.findViewById<EditText>(R.id.sendEdit).setText("good evening")
        tap(input.findViewById(R.id.sendMsg))
        // then one to Kim: her seat, her profile, "@"
        tap(VoiceRoom.seat(room, 2))
        tap(VoiceRoom.dialog().findViewById(R.id.userinfo_tv))
        val profile = VoiceRoom.dialog() as ActorInfoDialog
        // callher_tv is tapped only after the profile has loaded its actorInfo.
        Backend.await { profile.actorInfo != null }
        tap(profile.findViewById(R.id.callher_tv))
        // Advances the main looper by 300 ms, so posted work from the @ tap runs before the
        // keyboard opens again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        VoiceRoom.keyboard(input)
        val edit = input.findViewById<EditText>(R.id.sendEdit)
        assertEquals("@Kim", edit.text.toString().trim())
        edit.append(" welcome")
        tap(input.findViewById(R.id.sendMsg))
        // The wait ends once Kim has two 301 messages, and the destructuring takes them in arrival
        // order, plain first and @ second; the test therefore needs Kim's own hi there not to come
        // back to her.
        Backend.await { VoiceRoom.heard(kim).count { it.first == 301 } == 2 }
        val (plain, at) = VoiceRoom.heard(kim).filter { it.first == 301 }.map { it.second }
        assertEquals("good evening", plain.getString("content"))
        assertEquals("@Kim welcome", at.getString("content"))
        // The @ message carries its target separately in atString, besides the full content.
        assertEquals("@Kim", at.getString("atString"))
        Backend.await { texts(chat).containsAll(listOf("good evening", "@Kim welcome")) }

        // the owner clears the chat from the top menu
        tap(views<VoiceRoomTitleView>(root).single().findViewById(R.id.menu))
        val menu = views<RoomTopMenuView>(root).single()
        Backend.await { texts(menu).contains("Clear chat") }
        // Menu rows are found by their label, and the click goes to the label's parent, which is
        // the row.
        tap(views<TextView>(menu).single { it.text == "Clear chat" }.parent as View)
        tap(VoiceRoom.dialog().findViewById(R.id.confirm))
        Backend.await { texts(chat) == listOf("The owner cleared the chat") }
    }

    @Test
    fun seatGames() {
        val me = VoiceRoom.me("13800001151")
        val lea = VoiceRoom.other("13800001152", "Lea")
        val roomId = VoiceRoom.rooms.open(me, "Game Night", null).roomId
        val room = VoiceRoom.enter(roomId)
        val root = room.window.decorView
        VoiceRoom.call("/room/ops/enterRoom", "roomId" to roomId, "uid" to lea)
        VoiceRoom.joinIm(lea, roomId)
        // The games' results are read on seat 1, so the user is seated there through the helper
        // first.
        RoomInfoHelper.instance.selectSeat(1)
        Backend.await { RoomInfoHelper.instance.getMySeatId() == 1 }
        // The chat's first child is its message list; rows() names the view-holder class of each
        // row on screen.
        val list = views<RoomImView>(root).single().getChildAt(0) as RecyclerView
        fun rows() = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)).javaClass.simpleName }

        // each game from the bottom menu plays on my seat, then lands in the chat; the room hears it
        for ((game, row) in listOf("Dice" to "ChatRoomDiceViewHolder", "Lucky number" to "ChatRoomSlotMachineViewHolder",
                "Rock paper scissors" to "ChatRoomFingerGameViewHolder")) {
            tap(views<RoomBottomView>(root).single().findViewById(R.id.menu))
            val menu = views<RoomMenuView>(root).single()
            Backend.await { texts(menu).contains(game) }
            tap(views<TextView>(menu).single { it.text == game }.parent as View)
            val result = VoiceRoom.seat(room, 1).findViewById<ImageView>(R.id.fingerGame)
            // the animations run on the main looper's clock
            fun play(done: () -> Boolean) = Backend.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40)); done() }
            // First the result image shows on seat 1 with a drawable, then the game's own row type
            // appears in the chat.
            play { result.isShown && result.drawable != null }
            play { rows().contains(row) }
        }
        // Lea is in the IM group and must receive one message for each game, with codes 20017,
        // 20018 and 20019.
        Backend.await { VoiceRoom.heard(lea).map { it.first }.containsAll(listOf(20017, 20018, 20019)) }
        // The message with code 20019 carries a dice value, which must lie in 1 to 6.
        val dice = VoiceRoom.heard(lea).single { it.first == 20019 }.second.getInt("dice")
        assertTrue(dice in 1..6)
        // Among the messages whose endAnim is set, allMsgList must hold exactly these three codes,
        // in this order.
        assertEquals(listOf(20019, 20018, 20017), RoomImHelper.getInstance().allMsgList.filter { it.endAnim }.map { it.customArg1 })
    }

    @Test
    fun leavingTheRoom() {
        val me = VoiceRoom.me("13800001161")
        val roomId = VoiceRoom.rooms.open(me, "Late Show", null).roomId
        val room = VoiceRoom.enter(roomId)
        val root = room.window.decorView
        // Gifts worth 120 are recorded for the room; the closing summary must show them as the
        // string 120.
        VoiceRoom.live.gift(roomId, 120)

        // the back key opens the top menu and keeps the room
        assertTrue(room.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        val menu = views<RoomTopMenuView>(root).single()
        Backend.await { texts(menu).contains("Leave room") }
        assertFalse(room.isFinishing)
        // A second back closes the menu again.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        Backend.await { !menu.isShown }

        // the title's close opens the close panel; closing ends the stay with the owner's summary
        tap(views<VoiceRoomTitleView>(root).single().findViewById(R.id.closeRoom))
        val panel = views<CloseRoomView>(root).single()
        assertTrue(panel.isShown)
        tap(panel.findViewById(R.id.closeBtn))
        // Closing finishes the page and starts RoomCloseInfoActivity, whose roominfo extra is a
        // RoomLeaveRoomEntity.
        Backend.await { room.isFinishing }
        val summary = shadowOf(room).nextStartedActivity
        assertEquals(RoomCloseInfoActivity::class.java.name, summary.component!!.className)
        assertEquals("120", (summary.getSerializableExtra("roominfo") as RoomLeaveRoomEntity).currentGiftVal)
        // Afterwards the server has this user out of both the room and its IM group.
        assertFalse(VoiceRoom.rooms.room(roomId).inRoom.contains(me))
        assertFalse(VoiceRoom.im.members(roomId).contains(VoiceRoom.imId(me)))
    }

    @Test
    fun floatingBubble() {
        val me = VoiceRoom.me("13800001171")
        val host = VoiceRoom.other("13800001172", "Mo")
        val roomId = VoiceRoom.rooms.open(host, "Mo's Lounge", null).roomId
        val room = VoiceRoom.enter(roomId)
        // The draw-over-apps setting is granted before Minimize is tapped.
        ShadowSettings.setCanDrawOverlays(true)

        // "Minimize" in the top menu: the page goes, the room stays, in a bubble
        tap(views<VoiceRoomTitleView>(room.window.decorView).single().findViewById(R.id.menu))
        val menu = views<RoomTopMenuView>(room.window.decorView).single()
        Backend.await { texts(menu).contains("Minimize") }
        tap(views<TextView>(menu).single { it.text == "Minimize" }.parent as View)
        // Minimizing finishes the page but keeps the helper, the server and the IM group in the
        // room, with the bubble showing.
        Backend.await { room.isFinishing }
        val bubble = FloatWindow.get()!!
        assertTrue(bubble.isShowing)
        assertTrue(RoomInfoHelper.instance.inRoom())
        assertTrue(VoiceRoom.im.members(roomId).contains(VoiceRoom.imId(me)))

        // a tap on the bubble brings the room back
        tap(bubble.view)
        // The bubble's tap starts a new ChatRoomActivity, built here from the next started intent.
        val back = Robolectric.buildActivity(ChatRoomActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().visible().get()
        Backend.await { texts(back.window.decorView).contains("Mo's Lounge") }
        // Once the room is back, the bubble is gone and the helper still holds the same room id.
        assertEquals(null, FloatWindow.get())
        assertEquals(roomId, RoomInfoHelper.instance.roomId)
        assertTrue(VoiceRoom.rooms.room(roomId).inRoom.contains(me))
    }
}
