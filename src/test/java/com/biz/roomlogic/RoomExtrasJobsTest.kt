/*
 * Drives the voice room's extra features end to end under Robolectric, against the test backend
 * that Backend.start brings up once for the class. Each test seeds users, rooms, gifts, follows or
 * banners through the server's areas and enters a room through VoiceRoom. It then taps views and
 * waits with Backend.await until the screen shows the server's answers. Room events are caught by
 * adding the observer to RoomNotificationCenter, which appends each one to notices so that
 * assertions can read the latest entries. The view-walking and tap helpers come from
 * RoomListJobsTest's companion, and the @After hook leaves the room so the next test starts
 * outside any room.
 */
package com.biz.roomlogic

import android.Manifest
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.biz.gallery.TestMediaStore
import com.biz.olweb.widget.OLWebView
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.RoomListJobsTest.Companion.all
import com.biz.roomlogic.RoomListJobsTest.Companion.tap
import com.biz.roomlogic.RoomListJobsTest.Companion.texts
import com.biz.roomlogic.RoomListJobsTest.Companion.views
import com.biz.roomlogic.db.RoomObManager
import com.biz.roomlogic.dialog.FollowedPushDialog
import com.biz.roomlogic.dialog.RoomShareDialog
import com.biz.roomlogic.dialog.RoomShareImDialog
import com.biz.roomlogic.entity.BannerEntity
import com.biz.roomlogic.entity.MusicEntity
import com.biz.roomlogic.entity.RoomMenuEntity
import com.biz.roomlogic.entity.RoomUserEntity
import com.biz.roomlogic.module.helper.MediaHelper
import com.biz.roomlogic.module.helper.MusicPlayHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.music.widget.MusicControllerView
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.roomlogic.share.RoomShareActivity
import com.biz.roomlogic.share.ShareUserBean
import com.biz.roomlogic.webview.WebViewActivity
import com.biz.server.ChatApiArea
import com.biz.server.RoomArea
import com.biz.utils.kv.KVDelegate
import com.biz.widget.CommonTitleBar
import com.biz.yuanyue.Backend
import com.biz.yuanyue.Routes
import com.biz.yuanyue.Session
import com.biz.yuanyue.activity.MainActivity
import com.biz.yuanyue.rank.RankActivity
import java.io.File
import java.net.URL
import java.util.Base64
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast

/** The voice room's extras: audience and gift rank, sharing, push dialogs, music, the web page. */
@RunWith(RobolectricTestRunner::class)
class RoomExtrasJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            // Must run before any test body, because every test reaches the server through
            // Backend.server areas or VoiceRoom calls.
            Backend.start()
        }
    }

    /**
     * A getter, so the RoomArea is looked up on the current server at each use rather than
     * captured when the test object is built.
     */
    private val rooms get() = Backend.server.area(RoomArea::class.java)

    /**
     * Logs in by phone without entering any room and returns the session's t_id as text. The
     * application is touched first so that Robolectric's app exists before Routes is pointed at
     * it. The banner test uses this because it starts from the home screen rather than from a
     * room.
     */
    private fun me(phone: String): String {
        RuntimeEnvironment.getApplication()
        Routes.useThisApplication()
        return Session.login(phone).t_id.toString()
    }

    /**
     * Runs after each test whether it passes or fails, so a room entered by one test is never
     * still joined in the next.
     */
    @After
    fun out() = VoiceRoom.leave()

    /** What the room's notification center carries while the test runs (held here: the center keeps observers weakly). */
    private val notices = mutableListOf<Pair<Int, List<Any?>>>()
    /**
     * Stores each notification id with its arguments as a list, so that a check can compare both
     * the kind of event and its payload, for example SHOW_USER_PROFILE paired with the tapped
     * guest's uid.
     */
    private val observer = object : RoomObserver {
        override fun roomObserver(id: Int, vararg arg: Any?) {
            notices += id to arg.toList()
        }
    }

    @Test
    fun audienceStripAndTheRoomsGiftRank() {
        val me = VoiceRoom.me("13800001202")
        val host = VoiceRoom.other("13800001203", "Rita")
        VoiceRoom.rooms.open(host, "Rank Hall", null)
        // Seeds the room's gift rank: the host gives 300 and the test user gives 20, so the test
        // user ranks second, which the rank page later shows as "2".
        VoiceRoom.rooms.gift("R-$host", host, host, 300)
        VoiceRoom.rooms.gift("R-$host", me, host, 20)
        val room = VoiceRoom.enter("R-$host")
        // Registered after entering and before any tap, so notices holds the events that the taps
        // below raise.
        RoomNotificationCenter.instances.addObserver("test", observer)

        // who is in: the count and the top avatars follow the server's pushes
        val count = room.findViewById<TextView>(R.id.userCount)
        val avatars = room.findViewById<RecyclerView>(R.id.audienceList)
        // At first only the test user is in, giving one avatar and a count of 1. The guest's entry
        // is pushed by the server and raises both to 2.
        Backend.await { count.text == "1" && avatars.childCount == 1 }
        val guest = VoiceRoom.other("13800001204", "Gus")
        VoiceRoom.call("/room/ops/enterRoom", "uid" to guest, "roomId" to "R-$host")
        Backend.await { count.text == "2" && avatars.childCount == 2 }
        // The order of the avatars is not asserted. The uids are read from each row's tag and
        // compared as a set, and the guest's row is then found by its index among them.
        val shown = (0 until 2).map { (avatars.getChildAt(it).getTag(R.id.id_room_audience_key) as RoomUserEntity).uid }
        assertEquals(setOf(me, guest), shown.toSet())
        tap(avatars.getChildAt(shown.indexOf(guest)))
        tap(count)
        // Tapping an avatar asks for that user's profile, and tapping the count asks for the
        // online list. The last two notices must be exactly these, in this order, with the second
        // carrying no arguments.
        assertEquals(listOf(RoomObserver.SHOW_USER_PROFILE to listOf<Any?>(guest), RoomObserver.SHOW_ONLINE_LIST to listOf()), notices.takeLast(2))

        // the rank entry opens the rank page on this room's gift rank
        tap(room.findViewById(R.id.room_rank_rt))
        // Robolectric only records a started activity, so the test takes the intent and builds
        // RankActivity from it itself.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RankActivity::class.java.name, intent.component!!.className)
        val rank = Robolectric.buildActivity(RankActivity::class.java, intent).setup().visible().get()
        Backend.await { texts(rank.window.decorView).contains("Rita") }
        // The self rank of "2" follows from the 20 given against the host's 300.
        assertEquals("2", rank.findViewById<TextView>(R.id.gift_rank_self).text.toString())
    }

    @Test
    fun shareTheRoomOutwardAndInviteFriends() {
        val me = VoiceRoom.me("13800001205")
        val friend = VoiceRoom.other("13800001206", "Fay")
        val fan = VoiceRoom.other("13800001207", "Sam")
        // a friend follows back; a fan is not followed back
        val accounts = Backend.server.area(ChatApiArea::class.java)
        // The friend and the test user follow each other, but the fan's follow is one-way. The
        // picker later lists Fay and not Sam, so only mutual follows count as friends here.
        accounts.user(me.toInt()).follows += friend.toInt()
        accounts.user(friend.toInt()).follows += me.toInt()
        accounts.user(fan.toInt()).follows += me.toInt()
        VoiceRoom.rooms.open(me, "Share Hall", "Come in")
        val room = VoiceRoom.enter("R-$me")
        val app = RuntimeEnvironment.getApplication()
        // Each option reopens the share dialog first and then looks the option up in the most
        // recently shown dialog, so every choice starts from a freshly shown dialog.
        fun option(id: Int) {
            tap(room.findViewById(R.id.share))
            tap((ShadowDialog.getLatestDialog() as RoomShareDialog).findViewById(id))
        }

        // WeChat goes through its SDK, which needs WeChat on the phone
        option(R.id.imageWx)
        assertEquals(app.getString(R.string.not_install_we_chat), ShadowToast.getTextOfLatestToast())
        // other apps: the server's link for the room, in the system's chooser
        option(R.id.imageOther)
        lateinit var chooser: Intent
        // The chooser appears only after the server's link comes back, so the test polls
        // nextStartedActivity until it gets an intent and keeps that intent.
        Backend.await { shadowOf(app).nextStartedActivity?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text is the room's notice, a newline, and then the link as its last line.
        // Fetching that link must return a page that names the room.
        assertTrue(text.startsWith("Come in\n"))
        assertTrue(URL(text.lines().last()).readText().contains("Share Hall"))
        // WhatsApp: the same link, to WhatsApp
        room.shareTo(1)
        lateinit var whatsApp: Intent
        Backend.await { shadowOf(app).nextStartedActivity?.also { whatsApp = it } != null }
        assertEquals("com.whatsapp", whatsApp.`package`)
        assertEquals(text, whatsApp.getStringExtra(Intent.EXTRA_TEXT))

        // friends: the picker lists friends only; the chosen (online) get the room's invite card and the message
        VoiceRoom.call("/im/login", "userID" to VoiceRoom.imId(friend), "userSig" to accounts.user(friend.toInt()).t_token)
        option(R.id.imageFriends)
        val picker = Robolectric.buildActivity(RoomShareActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        lateinit var row: View
        Backend.await { all(picker.window.decorView).firstOrNull { (it.tag as? ShareUserBean)?.nickName == "Fay" }?.also { row = it } != null }
        assertFalse(texts(picker.window.decorView).contains("Sam"))
        tap(row)
        tap(picker.findViewById(R.id.share))
        // Confirming in the picker finishes it and hands over to the invite dialog shown in the
        // room.
        assertTrue(picker.isFinishing)
        val invite = ShadowDialog.getLatestDialog() as RoomShareImDialog
        invite.findViewById<EditText>(R.id.input).setText("Join us")
        tap(invite.findViewById(R.id.confirm))
        // Polls the friend's IM push channel and decodes the Base64 data of each queued message
        // into text.
        fun delivered() = JSONObject(URL("${Backend.server.baseUrl()}/push/poll?channel=im:${VoiceRoom.imId(friend)}").readText())
            .getJSONObject("data").getJSONArray("messages").let { list -> (0 until list.length()).map { String(Base64.getDecoder().decode(list.getJSONObject(it).getString("data"))) } }
        // Two messages are expected: one whose text holds arg1 103, and one holding the typed
        // "Join us".
        Backend.await { delivered().size == 2 }
        assertTrue(delivered().any { it.contains("\"arg1\":103") })
        assertTrue(delivered().any { it.contains("Join us") })
    }

    @Test
    fun pushDialogsAtMostOnceADayOrAWeekAfterNeverAgain() {
        val me = VoiceRoom.me("13800001208")
        val host = VoiceRoom.other("13800001209", "Pia")
        VoiceRoom.rooms.open(host, "Push Hall", null)
        val app = RuntimeEnvironment.getApplication()
        // Turning notifications off is the condition under which both push dialogs are offered.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val kv = KVDelegate.getInstance()
        // Resets both day stamps to 0 and both never-again flags to false, so any state left by
        // earlier tests does not hold back the first prompts.
        listOf("follow_room_key_day", "add_friend_key_day").forEach { kv.save(it, 0L) }
        listOf("follow_room_key_not_prompt", "add_friend_key_not_prompt").forEach { kv.save(it, false) }
        val room = VoiceRoom.enter("R-$host")
        RoomNotificationCenter.instances.addObserver("test", observer)
        fun shown(type: Class<*>) = ShadowDialog.getShownDialogs().count { type.isInstance(it) }
        // One day in milliseconds, 86,400,000, used to move the saved day stamps back.
        val day = 24 * 3600 * 1000L

        // following the room offers the push settings while the app may not notify
        fun follow() {
            // Counts the SHOW_FOLLOW_PUSH_DIALOG notices before tapping and waits until the count
            // grows. Each follow() therefore returns only after the room has sent the notice,
            // whether or not a dialog is then shown.
            val asked = notices.count { it.first == RoomObserver.SHOW_FOLLOW_PUSH_DIALOG }
            tap(room.findViewById(R.id.add))
            Backend.await { notices.count { it.first == RoomObserver.SHOW_FOLLOW_PUSH_DIALOG } > asked }
        }
        follow()
        assertTrue(VoiceRoom.rooms.room("R-$host").followers.contains(me))
        val dialog = ShadowDialog.getLatestDialog() as FollowedPushDialog
        // Toggling the switch and then closing sets the never-again flag for the follow dialog.
        tap(dialog.findViewById(R.id.switchIcon))
        tap(dialog.findViewById(R.id.close))
        assertTrue(kv.getBool("follow_room_key_not_prompt", false))
        // A second follow within the same day sends the notice again but adds no dialog.
        follow()
        assertEquals(1, shown(FollowedPushDialog::class.java))
        // "never again" waits a week, not a day
        kv.save("follow_room_key_day", System.currentTimeMillis() - 2 * day)
        follow()
        assertEquals(1, shown(FollowedPushDialog::class.java))
        // Eight days back passes the week, so this follow shows a second dialog.
        kv.save("follow_room_key_day", System.currentTimeMillis() - 8 * day)
        follow()
        assertEquals(2, shown(FollowedPushDialog::class.java))

        // adding a friend offers them too, once a day
        RoomNotificationCenter.instances.sendNotification(RoomObserver.SHOW_FRIEND_PUSH_DIALOG, "http://127.0.0.1/pia.png")
        RoomNotificationCenter.instances.sendNotification(RoomObserver.SHOW_FRIEND_PUSH_DIALOG, "http://127.0.0.1/pia.png")
        // Idles the main looper so that the work the notices posted runs before the dialogs are
        // counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shown(AddFriendPushDialog::class.java))
        // Moving the friend day stamp back two days lets the next notice show a dialog, making two
        // in all.
        kv.save("add_friend_key_day", System.currentTimeMillis() - 2 * day)
        RoomNotificationCenter.instances.sendNotification(RoomObserver.SHOW_FRIEND_PUSH_DIALOG, "http://127.0.0.1/pia.png")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, shown(AddFriendPushDialog::class.java))
    }

    @Test
    fun musicFromTheLocalListPlaysPausesSkipsAndMovesOn() {
        val me = VoiceRoom.me("13800001210")
        val app = RuntimeEnvironment.getApplication()
        // Grants both the newer audio permission and the older storage permissions, so the scan
        // can read the media store at either SDK level.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // two songs on the phone (a minute long as the store says; the files play 3 s and 2 s at 128 kbit/s)
        val media = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // Writes 48,000 and 32,000 zero bytes, which at 16,000 bytes a second are 3 s and 2 s of
        // audio, while the store records 61,000 ms for each. date_added is 10 for Alpha and 9 for
        // Beta.
        val songs = listOf("Alpha" to 48_000, "Beta" to 32_000).mapIndexed { i, (name, size) ->
            File(app.getExternalFilesDir("Music"), "$name.mp3").apply { writeBytes(ByteArray(size)) }.also {
                media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                    put("_data", it.path); put("_display_name", name); put("artist", "Band"); put("duration", 61_000)
                    put("mime_type", "audio/mpeg"); put("_size", size); put("album_id", 1); put("date_added", 10L - i)
                })
            }
        }
        // the store of songs is the app's: other tests' songs are dropped first
        RoomObManager.instance.getMusicController().removeAll()
        VoiceRoom.rooms.open(me, "Music Hall", null)
        val room = VoiceRoom.enter("R-$me")
        // Takes seat 1 through the server, then waits until RoomInfoHelper has a seat id of 0 or
        // more, so that the seat is known locally before the music menu is used.
        VoiceRoom.call("/room/seat/selectSeat", "uid" to me, "roomId" to "R-$me", "seatId" to 1)
        Backend.await { RoomInfoHelper.instance.mySeatId >= 0 }
        val root = room.window.decorView
        // Polls the whole window for the first shown view that matches, then taps it. The wait
        // covers lists that fill in later, and hidden matches are skipped.
        fun tapFirst(which: (View) -> Boolean) {
            lateinit var view: View
            Backend.await { all(root).firstOrNull { which(it) && it.isShown }?.also { view = it } != null }
            tap(view)
        }
        fun tapText(text: String) = tapFirst { it is TextView && it.text.toString() == text }
        fun tapRow(name: String) = tapFirst { (it.tag as? MusicEntity)?.name == name }

        // the bottom menu's music entry opens the list, empty until the phone is scanned
        tap(room.findViewById<View>(R.id.bottom_view).findViewById(R.id.menu))
        tapFirst { (it.tag as? RoomMenuEntity)?.id == RoomMenuEntity.TYPE_MUSIC }
        tapText(app.getString(R.string.scan_music))
        // Scanning finds exactly the two inserted songs, since the controller's store was emptied
        // above.
        Backend.await { all(root).count { it.tag is MusicEntity } == 2 }
        // both join the play list
        tapRow("Alpha")
        tapRow("Beta")
        tapText(app.getString(R.string.account_complete))
        Backend.await { texts(root).contains(app.getString(R.string.music_list)) }
        // Both songs were chosen, so every song in the controller must now be marked as in the
        // play list.
        assertTrue(RoomObManager.instance.getMusicController().music.all { it.isInPlayList })
        // a song plays; the controller and the spinning disc show it
        tapRow("Alpha")
        Backend.await { MediaHelper.INSTANCE.isPlaying() && all(root).any { it is MusicControllerView && it.isShown } }
        val controller = all(root).first { it is MusicControllerView } as MusicControllerView
        assertEquals("Alpha", controller.findViewById<TextView>(R.id.musicName).text.toString())
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.cd).let { it.parent as View }.visibility)
        // The play button toggles: the first tap pauses and the second resumes.
        tap(controller.findViewById(R.id.play))
        assertFalse(MediaHelper.INSTANCE.isPlaying())
        tap(controller.findViewById(R.id.play))
        assertTrue(MediaHelper.INSTANCE.isPlaying())
        tap(controller.findViewById(R.id.next))
        Backend.await { controller.findViewById<TextView>(R.id.musicName).text.toString() == "Beta" }
        tap(controller.findViewById(R.id.last))
        Backend.await { controller.findViewById<TextView>(R.id.musicName).text.toString() == "Alpha" }
        val volume = controller.findViewById<SeekBar>(R.id.volumeSeek)
        // Calls the listener directly, as if the user had dragged the bar to 40 out of the default
        // maximum of 100, and 0.4 is then expected in the player.
        shadowOf(volume).onSeekBarChangeListener.onProgressChanged(volume, 40, true)
        // the streamer saves the volume on its own thread too, where the controller's start may still queue the old one
        Backend.await { Math.abs(MusicPlayHelper.getInstance().musicVolume - 0.4f) < 0.001f }
        // at its end the next song plays
        Backend.await(5) { MusicPlayHelper.getInstance().playMusic?.name == "Beta" }
        Backend.await { controller.findViewById<TextView>(R.id.musicName).text.toString() == "Beta" }
        // a song whose file is gone leaves the list when tapped
        songs[0].delete()
        tap(controller.findViewById(R.id.openList))
        // Reopening the list shows both rows again before the tap.
        Backend.await { all(root).count { it.tag is MusicEntity && it.isShown } == 2 }
        tapRow("Alpha")
        Backend.await { RoomObManager.instance.getMusicController().allMusic.map { it.name } == listOf("Beta") }
    }

    @Test
    fun bannerOpensTheWebPageWithItsTitleBar() {
        // Logs in without entering a room, because this test works from the home screen.
        me("13800001201")
        rooms.addUser("12011", "Wes", null, "M", 30, 170, "Boston", "US")
        rooms.open("12011", "Web Room", null)
        // the event page, on the app's web host, colours the bar through its link
        val url = "https://roomweb.example/event/index.html?_ui_bg=336699&_ui_mode=1"
        // the server sends a web banner's link percent-encoded
        rooms.addBanner("http://127.0.0.1/event.png", Uri.encode(url), "2")

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // the home opens on the tab last seen: the hot one has the banners
        views<ViewPager2>(home.window.decorView).first().setCurrentItem(0, false)
        lateinit var banner: View
        // The banner is found by its percent-encoded link, as the server sent it, yet the web view
        // must load the decoded url.
        Backend.await { all(home.window.decorView).firstOrNull { (it.getTag(R.id.tag_carousel) as? BannerEntity)?.url == Uri.encode(url) }?.also { banner = it } != null }
        tap(banner)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        // Only created at first, so that the url loaded during creation can be checked before the
        // activity is started, resumed and made visible.
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).create()
        val page = screen.get()
        val web = views<OLWebView>(page.window.decorView).single()
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        screen.start().resume().visible()

        // the bar takes the link's colour, the page's title and the colours the page sets
        val bar = page.findViewById<CommonTitleBar>(R.id.title_bar)
        // The _ui_bg value 336699 from the link, with full alpha, becomes 0xFF336699 as the bar's
        // colour.
        assertEquals(0xFF336699.toInt(), (bar.background as ColorDrawable).color)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Summer Event")
        assertTrue(texts(bar).contains("Summer Event"))
        // Calls the page bridge as the page would, with background "255,0,0". The bar must turn
        // opaque red, which happens later, hence the wait.
        web.processMKBridge("ui", "setUI", """{"nav":{"mode":1,"background":"255,0,0"}}""")
        Backend.await { (bar.background as ColorDrawable).color == 0xFFFF0000.toInt() }
        // Back on the web page finishes the activity.
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }
}
