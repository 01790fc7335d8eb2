/*
 * Robolectric tests that drive the voice room's management screens against the backend, which is
 * started once per class, checking both what the screens show and what the server records. Each
 * test logs a user in with VoiceRoom.me, opens that user's room "R-<uid>", enters it, and brings
 * other users in through comesIn. The helpers shown, listed, row, seat and topMenu find dialogs,
 * list rows and seats and tap them. Backend.await polls until each asynchronous answer lands. Test
 * order matters only through shared server and singleton state, which out() resets after every
 * test.
 */
package com.biz.roomlogic

import android.Manifest
import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.biz.gallery.TestMediaStore
import com.biz.gallery.util.AlbumHelper
import com.biz.roomapi.router.RoomRouter
import com.biz.roomlogic.RoomListJobsTest.Companion.tap
import com.biz.roomlogic.RoomListJobsTest.Companion.texts
import com.biz.roomlogic.RoomListJobsTest.Companion.views
import com.biz.roomlogic.dialog.ActorInfoDialog
import com.biz.roomlogic.dialog.CancelAdminDialog
import com.biz.roomlogic.dialog.ChangeRoomNameDialog
import com.biz.roomlogic.dialog.ChangeRoomNoticeDialog
import com.biz.roomlogic.dialog.ChangeRoomPermissionDialog
import com.biz.roomlogic.dialog.InviteListDialog
import com.biz.roomlogic.dialog.ManagerActorInfoDialog
import com.biz.roomlogic.dialog.ManagerAdminDialog
import com.biz.roomlogic.dialog.OnlineListDialog
import com.biz.roomlogic.dialog.RoomNormalDialog
import com.biz.roomlogic.dialog.UnFollowDialog
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.AnchorListView
import com.biz.roomlogic.module.view.gift.GiftPanelView
import com.biz.server.ChatApiArea
import com.biz.yuanyue.Backend
import com.biz.yuanyue.activity.ReportActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Profiles, member lists, managers and room settings in the voice room. */
@RunWith(RobolectricTestRunner::class)
class RoomManageJobsTest {
    /**
     * Backend.start runs once per test class, so rooms, users and follows made by one test stay on
     * the server for the tests after it.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    /** Who came into which room through the stand-in: they leave after each test, as does this user. */
    private val others = mutableListOf<Pair<String, String>>()

    /**
     * Every test leaves its rooms here, so no user stays seated or present in a room into the next
     * test.
     */
    @After
    fun out() {
        // This user leaves first; then each user that comesIn recorded is taken out of its room on
        // the server.
        VoiceRoom.leave()
        // The others list holds only users brought in by comesIn during the current test, so users
        // who were only opened rooms or added as managers are not touched here.
        others.forEach { (roomId, uid) -> VoiceRoom.call("/room/ops/leaveRoom", "roomId" to roomId, "uid" to uid) }
        // the album keeps the first test app's media store
        AlbumHelper::class.java.getDeclaredField("helper").apply { isAccessible = true }.set(null, null)
    }

    /**
     * A getter rather than a stored value, so each test reads the application Robolectric created
     * for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The latest dialog of class T, once it shows (a loading dialog may show over it). */
    private inline fun <reified T : Dialog> shown(): T {
        // The type check matters: a loading dialog of another class can be the topmost shown
        // dialog while the wanted one sits below it.
        Backend.await { ShadowDialog.getShownDialogs().any { it is T && it.isShowing } }
        // last picks the most recent match, so a dialog of the same class opened earlier and
        // dismissed, or still showing, does not win over the new one.
        return ShadowDialog.getShownDialogs().last { it is T && it.isShowing } as T
    }

    /** Another user comes in through the stand-in, and takes a seat when one is given. */
    private fun comesIn(roomId: String, uid: String, seatId: Int? = null) {
        // The entry is recorded right after entering, so the user is taken out by out() even when
        // taking the seat fails.
        VoiceRoom.call("/room/ops/enterRoom", "roomId" to roomId, "uid" to uid)
        others += roomId to uid
        // With no seatId the user only stays in the room unseated, which the online and invite
        // lists in the second test depend on.
        seatId?.let { VoiceRoom.call("/room/seat/selectSeat", "roomId" to roomId, "uid" to uid, "seatId" to it) }
    }

    /** The texts of a list's rows, laid out. */
    private fun listed(list: RecyclerView): List<String> {
        // RecyclerView creates and binds rows only during layout, so the list is measured and laid
        // out at 720 by 2000 pixels before texts reads them; rows past that height are not
        // created.
        list.measure(0, 0); list.layout(0, 0, 720, 2000)
        return texts(list)
    }

    /** The list's row (RecyclerView child) showing text. */
    private fun row(list: RecyclerView, text: String): View =
        listed(list).let { (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) } }

    /**
     * The seat grid is the one AnchorListView in the window, and its adapter positions start at
     * zero: seat 2 is position 1.
     */
    private fun seat(room: ChatRoomActivity, seatId: Int): View {
        val grid = views<AnchorListView>(room.window.decorView).single()
        // The holder exists only once the grid has laid that seat out; otherwise the non-null
        // assertion throws.
        return grid.findViewHolderForAdapterPosition(seatId - 1)!!.itemView
    }

    /** Opens the top menu from the title's menu button and taps the item named name. */
    private fun topMenu(room: ChatRoomActivity, name: Int) {
        // The menu list appears asynchronously, hence the wait before reading it; its row is
        // matched by the localized string of the given resource id.
        tap(room.findViewById(R.id.menu))
        Backend.await { room.findViewById<View>(R.id.menu_list).isShown }
        tap(row(room.findViewById(R.id.menu_list), room.getString(name)))
    }

    /**
     * Taps accept on the latest RoomNormalDialog, the confirmation that follows kicking a user off
     * a seat and making a manager.
     */
    private fun confirm() = tap(shown<RoomNormalDialog>().findViewById(R.id.acceptBtn))

    /**
     * The room owner opens a seated user's cards, follows and reports her, opens the gift panel
     * for her, then mutes her seat and removes her from it.
     */
    @Test
    fun profileCardsFollowReportGiftAndTheOwnersMuteAndKick() {
        val me = VoiceRoom.me("13800001201")
        val bea = VoiceRoom.other("13800001202", "Bea")
        VoiceRoom.rooms.open(me, "My Hall", null)
        val room = VoiceRoom.enter("R-$me")
        comesIn("R-$me", bea, 2)
        // the seat grid shows her (a tap reads the seat the grid holds)
        Backend.await { texts(seat(room, 2)).contains("Bea") }

        // the owner taps Bea's seat: the manager's card, then her profile card
        tap(seat(room, 2))
        // As owner, a tap on an occupied seat opens the manager card first; the plain profile card
        // is reached from its user-info button.
        val manage = shown<ManagerActorInfoDialog>()
        Backend.await { manage.findViewById<TextView>(R.id.actorname_tv).text == "Bea" }
        tap(manage.findViewById(R.id.userinfo_tv))
        val card = shown<ActorInfoDialog>()
        Backend.await { card.findViewById<TextView>(R.id.actorname_tv).text == "Bea" }
        assertEquals("18女", card.findViewById<TextView>(R.id.age_tv).text)
        // ChatApiArea holds the accounts on the server side, where follows are kept as integer
        // ids, hence the toInt conversions below.
        val accounts = Backend.server.area(ChatApiArea::class.java)
        tap(card.findViewById(R.id.add_focus_tv))
        // The follow is checked on the server first, then the button's label is checked once the
        // client has seen the answer.
        Backend.await { accounts.user(me.toInt()).follows.contains(bea.toInt()) }
        Backend.await { card.findViewById<TextView>(R.id.add_focus_tv).text == "已关注" }
        tap(card.findViewById(R.id.report_tv))
        // The report screen is not launched by Robolectric; its intent is taken from the
        // application's started activities and checked for the class and the reported user id.
        val report = shadowOf(app).nextStartedActivity
        assertEquals(ReportActivity::class.java.name, report.component!!.className)
        assertEquals(bea.toInt(), report.getIntExtra("actor_id", 0))
        tap(card.findViewById(R.id.send_gift_tv))
        val gifts = views<GiftPanelView>(room.window.decorView).single()
        Backend.await { gifts.visibility == View.VISIBLE && gifts.receiver?.uid == bea }
        // The panel is closed so the next tap reaches the seat grid.
        gifts.dismiss()

        // mute her seat, then ask her off it
        tap(seat(room, 2))
        tap(shown<ManagerActorInfoDialog>().findViewById(R.id.mutemic_tv))
        // A muteStatus of 1 on her seat in RoomInfoHelper is how the client records the muted
        // seat.
        Backend.await { RoomInfoHelper.instance.getUserSeat(bea)?.muteStatus == 1 }
        tap(seat(room, 2))
        tap(shown<ManagerActorInfoDialog>().findViewById(R.id.leavemic_tv))
        // Taking a user off a seat asks for confirmation first.
        confirm()
        Backend.await { !RoomInfoHelper.instance.userInSeat(bea) }
        // The server's seat list is zero-based, so index 1 is seat 2; a freed seat holds an empty
        // uid.
        assertEquals("", VoiceRoom.live.seats("R-$me")[1]["uid"])
    }

    /**
     * The owner seats three unseated users: one from the online list, one from the apply queue and
     * one from an empty seat's invite list.
     */
    @Test
    fun onlineQueueAndInviteListsInviteToASeat() {
        val me = VoiceRoom.me("13800001211")
        // Index i gives each user a distinct phone suffix from 2 to 4.
        val (ann, bob, cid) = listOf("Ann", "Bob", "Cid").mapIndexed { i, name -> VoiceRoom.other("1380000121${i + 2}", name) }
        VoiceRoom.rooms.open(me, "List Hall", null)
        val room = VoiceRoom.enter("R-$me")
        listOf(ann, bob, cid).forEach { comesIn("R-$me", it) }

        // the online list: everyone, the owner first; Ann is invited to any seat and accepts
        tap(room.findViewById(R.id.userCount))
        val online = shown<OnlineListDialog>()
        val list = online.findViewById<RecyclerView>(R.id.list)
        Backend.await { listed(list).containsAll(listOf("Ann", "Bob", "Cid")) }
        assertEquals("22岁 170cm Boston", row(list, "Ann").findViewById<TextView>(R.id.introduction_tv).text.toString())
        // The invite button on Ann's row sends a seat invite; she accepts through the server.
        tap(row(list, "Ann").findViewById(R.id.mic_opreate_rt))
        // The accept call is repeated until it returns ec 0, because the invite reaches the server
        // asynchronously after the tap.
        Backend.await { VoiceRoom.call("/room/seat/acceptSeatInvite", "roomId" to "R-$me", "uid" to ann).getInt("ec") == 0 }
        Backend.await { RoomInfoHelper.instance.userInSeat(ann) }
        online.dismiss()

        // Bob applies; the queue list lets him up
        VoiceRoom.call("/room/seat/applySeat", "roomId" to "R-$me", "uid" to bob)
        Backend.await { room.findViewById<TextView>(R.id.apply_list_rt).text.contains("1") }
        tap(room.findViewById(R.id.apply_list_rt))
        val queue = shown<OnlineListDialog>()
        Backend.await { listed(queue.findViewById(R.id.list)).contains("Bob") }
        tap(row(queue.findViewById(R.id.list), "Bob").findViewById(R.id.mic_opreate_rt))
        Backend.await { VoiceRoom.call("/room/seat/acceptSeatInvite", "roomId" to "R-$me", "uid" to bob).getInt("ec") == 0 }
        Backend.await { RoomInfoHelper.instance.userInSeat(bob) }
        queue.dismiss()

        // the owner on the host's seat: an empty seat's invite lists who is not seated, Cid goes to seat 6
        tap(seat(room, 1))
        tap(shadowOf(app).latestPopupWindow!!.contentView.findViewById(R.id.takeMic))
        Backend.await { RoomInfoHelper.instance.mySeatId == 1 }
        tap(seat(room, 6))
        tap(shadowOf(app).latestPopupWindow!!.contentView.findViewById(R.id.invite))
        val invite = shown<InviteListDialog>()
        val candidates = invite.findViewById<RecyclerView>(R.id.list)
        Backend.await { listed(candidates).contains("Cid") }
        // Ann is already seated, so the invite list leaves her out; Bob is seated too by now.
        assertFalse(listed(candidates).contains("Ann"))
        tap(row(candidates, "Cid"))
        Backend.await { VoiceRoom.call("/room/seat/acceptSeatInvite", "roomId" to "R-$me", "uid" to cid).getInt("ec") == 0 }
        Backend.await { RoomInfoHelper.instance.getUserSeatId(cid) == 6 }
    }

    /**
     * The owner makes a seated user a manager from the admin dialog, then removes him from the
     * manager list screen.
     */
    @Test
    fun ownerMakesAndRemovesManagers() {
        val me = VoiceRoom.me("13800001221")
        val dan = VoiceRoom.other("13800001222", "Dan")
        VoiceRoom.rooms.open(me, "Admin Hall", null)
        val room = VoiceRoom.enter("R-$me")
        // Dan is seated on seat 3 because the admin dialog lists users in the room.
        comesIn("R-$me", dan, 3)
        Backend.await { RoomInfoHelper.instance.userInSeat(dan) }

        // Opens the admin dialog from the top menu and waits for Dan's row, since the list loads
        // asynchronously.
        fun managers(): RecyclerView {
            topMenu(room, R.string.admin_set)
            val dialog = shown<ManagerAdminDialog>()
            return dialog.findViewById<RecyclerView>(R.id.admin_list).also { list -> Backend.await { listed(list).contains("Dan") } }
        }
        // Dan on a seat can be made a manager
        val seated = row(managers(), "Dan")
        assertEquals("22岁 170cm Boston", seated.findViewById<TextView>(R.id.desc).text.toString())
        tap(seated.findViewById(R.id.admin))
        confirm()
        // The confirmation adds him to the room's managers on the server.
        Backend.await { VoiceRoom.rooms.room("R-$me").managers.contains(dan) }
        // The dialog is dismissed and reopened so his row is bound again from the updated list.
        shown<ManagerAdminDialog>().dismiss()
        val list = managers()
        // the dialog may reload its list meanwhile
        Backend.await { row(list, "Dan").findViewById<TextView>(R.id.admin).text == "取消管理员" }
        shown<ManagerAdminDialog>().dismiss()

        // the manager list screen shows him and revokes him
        RoomRouter.gotoManagerList(Bundle().apply { putString("room_id", "R-$me") })
        val screen = Robolectric.buildActivity(RoomManagetListActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        val admins = screen.findViewById<RecyclerView>(R.id.admin_list)
        Backend.await { listed(admins).contains("Dan") }
        tap(row(admins, "Dan").findViewById(R.id.remove_btn))
        // Removal goes through its own confirmation dialog, CancelAdminDialog.
        tap(shown<CancelAdminDialog>().findViewById(R.id.confirm))
        // With its only manager gone, the screen shows its empty text.
        Backend.await { screen.findViewById<View>(R.id.empty_txt).isShown }
        assertFalse(VoiceRoom.rooms.room("R-$me").managers.contains(dan))
    }

    /**
     * The owner edits name, notice and seat permission, sets a cover from the album, then follows
     * and unfollows another room as its manager.
     */
    @Test
    fun roomSettingsNameNoticePermissionCoverAndFollow() {
        // A test media provider registered under the MediaStore authority gives the album one
        // image to pick.
        val media = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        media.addImage("Camera", "cover", 200, 100, 100)
        // Storage permissions are granted up front so the picker does not ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val me = VoiceRoom.me("13800001231")
        VoiceRoom.rooms.open(me, "Old Name", "Old notice")
        // Settings are opened from the room's top menu; the screen is built from the started
        // intent.
        fun settings(room: ChatRoomActivity): RoomInfoActivity {
            topMenu(room, R.string.room_info_title)
            return Robolectric.buildActivity(RoomInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        }
        val screen = settings(VoiceRoom.enter("R-$me"))
        // The screen shows the room name, "ID:" followed by the owner's uid, and the notice.
        Backend.await { texts(screen.window.decorView).containsAll(listOf("Old Name", "ID:$me", "Old notice")) }

        tap(screen.findViewById(R.id.room_name))
        shown<ChangeRoomNameDialog>().apply {
            findViewById<EditText>(R.id.edit_name).setText("New Name")
            tap(findViewById(R.id.save))
        }
        tap(screen.findViewById(R.id.notice))
        shown<ChangeRoomNoticeDialog>().apply {
            findViewById<EditText>(R.id.edit_bio).setText("New notice")
            tap(findViewById(R.id.save))
        }
        tap(screen.findViewById(R.id.permission))
        shown<ChangeRoomPermissionDialog>().apply {
            // Choosing invite-only and saving stores seatState "1" on the server.
            tap(findViewById(R.id.only_invite))
            tap(findViewById(R.id.save))
        }
        val saved = VoiceRoom.rooms.room("R-$me")
        // Name and permission are awaited together before the notice is asserted, since each
        // dialog saves on its own request.
        Backend.await { saved.seatState == "1" && saved.roomName == "New Name" }
        assertEquals("New Name" to "New notice", saved.roomName to saved.notice)
        Backend.await { texts(screen.window.decorView).containsAll(listOf("New Name", "New notice")) }

        // the cover: picked from the album, cropped, uploaded
        tap(screen.findViewById(R.id.room_pic))
        // The album picker is a fragment added under the tag tag_select_fragment; its view exists
        // only after the transaction runs.
        Backend.await { screen.supportFragmentManager.findFragmentByTag("tag_select_fragment")?.view != null }
        val picker = screen.supportFragmentManager.findFragmentByTag("tag_select_fragment")!!
        // back with the album list open closes only the list
        val files = picker.requireView().findViewById<View>(R.id.files)
        // The title opens the album list.
        tap(picker.requireView().findViewById(R.id.title))
        assertTrue(files.isShown)
        tap(picker.requireView().findViewById(R.id.back))
        // Back is handled through the main looper, which runs here before the fragment and list
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker.isAdded && !files.isShown)
        val photos = picker.requireView().findViewById<RecyclerView>(R.id.photos)
        // Photos load asynchronously from the media provider.
        Backend.await { photos.adapter!!.itemCount > 0 }
        // As in listed, the photo grid must be laid out before its first child exists to be
        // tapped.
        photos.measure(0, 0); photos.layout(0, 0, 720, 2000)
        tap(photos.getChildAt(0))
        Backend.await { screen.supportFragmentManager.findFragmentByTag("tag_crop_fragment")?.view != null }
        // The crop screen's confirm id comes from the gallery module's R, not this module's.
        tap(screen.supportFragmentManager.findFragmentByTag("tag_crop_fragment")!!.requireView().findViewById(com.biz.gallery.R.id.confirm))
        // The upload is done once the room's photo holds a path under /picture/avatar/.
        Backend.await { saved.photo?.contains("/picture/avatar/") == true }
        // The user leaves the own room before entering another.
        VoiceRoom.leave()

        // a manager of another room follows it from its settings, and unfollows after confirming
        val host = VoiceRoom.other("13800001232", "Host")
        // open returns the server's room record, so adding this user to its managers takes effect
        // at once.
        VoiceRoom.rooms.open(host, "Their Hall", null).managers.add(me)
        val theirs = settings(VoiceRoom.enter("R-$host"))
        Backend.await { texts(theirs.window.decorView).contains("Their Hall") }
        tap(theirs.findViewById(R.id.follow_btn))
        // followed on the server, then on the screen (its answer comes after the server's change)
        Backend.await { VoiceRoom.rooms.room("R-$host").followers.contains(me) && !theirs.findViewById<View>(R.id.follow_btn).isSelected }
        // A second tap on follow asks for confirmation in UnFollowDialog before unfollowing.
        tap(theirs.findViewById(R.id.follow_btn))
        tap(shown<UnFollowDialog>().findViewById(R.id.confirm))
        Backend.await { !VoiceRoom.rooms.room("R-$host").followers.contains(me) }
    }
}
