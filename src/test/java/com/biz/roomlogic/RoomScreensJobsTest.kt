/*
 * Robolectric tests for standalone room screens: search, the gift rank, creating and editing a
 * room, the room-ended summary, the two background pickers and the local music store. Data is set
 * up straight on the server's RoomArea, and each test logs in through me() before building its
 * screen from a started intent or hosting a fragment in a bare FragmentActivity. Lists are read
 * through their rows' tags or texts, and Backend.await waits out the asynchronous loads. After
 * each test the location singleton is unbound, since the create screen binds it to that test's
 * application.
 */
package com.biz.roomlogic

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.biz.location.LocationUtils
import com.biz.roomapi.router.RoomRouter
import com.biz.roomlogic.RoomListJobsTest.Companion.tap
import com.biz.roomlogic.RoomListJobsTest.Companion.texts
import com.biz.roomlogic.RoomListJobsTest.Companion.views
import com.biz.roomlogic.entity.MusicEntity
import com.biz.roomlogic.entity.RoomEntity
import com.biz.roomlogic.entity.RoomInfoEntity
import com.biz.roomlogic.entity.RoomLeaveRoomEntity
import com.biz.roomlogic.db.RoomObManager
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.rank.fragment.RankFragment
import com.biz.roomlogic.rank.widget.RankPageView
import com.biz.roomlogic.room_bg.RoomBackgroundFragment
import com.biz.roomlogic.room_bg.bean.RoomBackgroundData
import com.biz.roomlogic.roombg.RoomBgFragment
import com.biz.roomlogic.roombg.bean.RoomBggBean
import com.biz.roomlogic.roomnewui.RoomCloseInfoActivity
import com.biz.roomlogic.roomnewui.RoomNewInfoActivity
import com.biz.roomlogic.search.SearchActivity
import com.biz.server.RoomArea
import com.biz.yuanyue.Backend
import com.biz.yuanyue.Routes
import com.biz.yuanyue.Session
import com.biz.yuanyue.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.time.LocalDate

/** Search, gift rank, create/edit, room-ended summary, background pickers and the music store. */
@RunWith(RobolectricTestRunner::class)
class RoomScreensJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    /**
     * A getter, so each test reaches the server's room area as it is when the test runs.
     */
    private val rooms get() = Backend.server.area(RoomArea::class.java)

    /** The create screen asks for the city: the location client it binds to this test's app is dropped for the tests after. */
    @After
    fun unbindLocation() {
        listOf("locationClient", "config").forEach {
            LocationUtils::class.java.getDeclaredField(it).apply { isAccessible = true }.set(LocationUtils.getInstance(), null)
        }
    }

    /**
     * The application is touched first so it exists before Routes and Session use it; the returned
     * uid is the logged-in user's t_id as text.
     */
    private fun me(phone: String): String {
        RuntimeEnvironment.getApplication()
        Routes.useThisApplication()
        return Session.login(phone).t_id.toString()
    }

    /**
     * commitNow adds the fragment synchronously in place of the content view, so its views exist
     * when this returns.
     */
    private fun host(fragment: Fragment): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        return host
    }

    /** The item rows of a list whose tag is of type T. */
    private inline fun <reified T> rows(root: View): List<View> =
        views<RecyclerView>(root).flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }.filter { it.tag is T }

    @Test
    fun searchRoomsAndUsersKeepsHistoryAndRefusesShortKeys() {
        me("13800000201")
        rooms.addUser("2101", "Jazzy Jeff", null, "M", 33, 170, "Boston", "US")
        rooms.addUser("2102", "Nobody", null, "F", 21, 170, "Boston", "US")
        rooms.open("2101", "Jazzy Club", null)
        rooms.open("2102", "Quiet Room", null)

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        tap(home.findViewById(R.id.search))
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().visible().get()
        val edit = search.findViewById<EditText>(R.id.edit)

        // A three-letter key is refused: the limit toast shows and the results pager stays hidden.
        edit.setText("Jaz")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(search.getString(R.string.room_tips_search_limit), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, search.findViewById<View>(R.id.searchPager).visibility)

        // The lower-case key still finds "Jazzy Club" and "Jazzy Jeff" but neither of the other
        // names.
        edit.setText("jazzy")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Backend.await { texts(search.window.decorView).contains("Jazzy Club") }
        assertFalse(texts(search.window.decorView).contains("Quiet Room"))
        tap(search.findViewById(R.id.user))
        Backend.await { texts(search.window.decorView).contains("Jazzy Jeff") }
        assertFalse(texts(search.window.decorView).contains("Nobody"))

        // the key is kept for the next search screen
        val again = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().visible().get()
        Backend.await { texts(again.findViewById(R.id.history)).contains("jazzy") }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun roomGiftRankByDayWeekMonth() {
        val me = me("13800000202")
        rooms.addUser("2201", "Ann", null, "F", 20, 170, "Boston", "US")
        rooms.addUser("2202", "Ben", null, "M", 20, 170, "Boston", "US")
        rooms.addUser("2203", "Cid", null, "M", 20, 170, "Boston", "US")
        rooms.addUser("2204", "Bartholomew Fitzgerald", null, "F", 20, 170, "Boston", "US")
        rooms.addUser("2205", "Eve", null, "F", 20, 170, "Boston", "US")
        rooms.open("2201", "Rank Room", null)
        // Today's gifts rank Ann's 100 first, this user's 5 second, the long name's 3 third and
        // Eve's 2 fourth; Ben's 500 are 8 days old and Cid's 900 are 40.
        val now = System.currentTimeMillis()
        rooms.gift("R-2201", "2201", "2201", 100)
        rooms.gift("R-2201", me, "2201", 5)
        rooms.gift("R-2201", "2204", "2201", 3)
        rooms.gift("R-2201", "2205", "2201", 2)
        rooms.gift("R-2201", "2202", "2201", 500, now - Duration.ofDays(8).toMillis())
        rooms.gift("R-2201", "2203", "2201", 900, now - Duration.ofDays(40).toMillis())
        // The rank fragment reads its room from RoomInfoHelper, so the id is set before it is
        // hosted.
        RoomInfoHelper.instance.roomId = "R-2201"

        val host = host(RankFragment.getInstance())
        val pager = views<ViewPager2>(host.window.decorView).single()
        fun page(index: Int): RankPageView {
            lateinit var page: RankPageView
            Backend.await {
                // ViewPager2's first child is its internal RecyclerView; page index equals adapter
                // position, and the holder exists only after that page is laid out.
                val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(index)
                (holder?.itemView as? RankPageView)?.also { page = it }?.let { texts(it).contains("Ann") || texts(it).contains("Ben") } == true
            }
            return page
        }
        // day and week: today's senders, the biggest first; my own place below
        val day = page(0)
        assertEquals("Ann", day.findViewById<TextView>(R.id.nick_1).text.toString())
        // The self row shows this user's place: second with 5, behind Ann's 100.
        assertEquals("2", day.findViewById<TextView>(R.id.gift_rank_self).text.toString())
        // Pending layout is run before positions are read.
        shadowOf(Looper.getMainLooper()).idle()
        // the podium: second, first and third place each in a third of the row, names and amounts centred under them
        fun at(id: Int) = IntArray(2).also { day.findViewById<View>(id).getLocationInWindow(it) }
        fun centre(id: Int) = at(id)[0] + day.findViewById<View>(id).width / 2f
        listOf(
            listOf(R.id.head_2, R.id.nick_2, R.id.rank_2_diamonds),
            listOf(R.id.head_1, R.id.nick_1, R.id.rank_1_diamonds),
            listOf(R.id.head_3, R.id.nick_3, R.id.rank_3_diamonds),
        ).forEachIndexed { i, (head, nick, amount) ->
            assertEquals(day.width * (2 * i + 1) / 6f, centre(head), 2f)
            assertEquals(centre(head), centre(nick), 2f)
            assertEquals(centre(head), centre(amount), 2f)
        }
        // the three avatars stand level (third place's long name keeps to one line) on their stand across the row;
        // the king and the place marks show
        val heads = listOf(R.id.head_1, R.id.head_2, R.id.head_3).map { at(it)[1] }
        // All three avatar tops share the first avatar's y in the window.
        assertEquals(listOf(heads[0], heads[0]), heads.drop(1))
        assertEquals(1, day.findViewById<TextView>(R.id.nick_3).lineCount)
        val stand = day.findViewById<View>(R.id.icon_columnar)
        assertTrue(stand.left < day.findViewById<View>(R.id.head_2).left && stand.right > day.findViewById<View>(R.id.head_3).right)
        listOf(R.id.icon_king, R.id.icon_rank_1, R.id.icon_rank_2, R.id.icon_rank_3).forEach { assertNotNull(day.findViewById<ImageView>(it).drawable) }
        // from 4th place on, rows of a list: rank, avatar, name and amount side by side in the row
        val fourth = day.findViewById<RecyclerView>(R.id.list_view).getChildAt(0)
        assertEquals("Eve", fourth.findViewById<TextView>(R.id.name).text.toString())
        // her age badge carries the female mark
        assertEquals(R.drawable.icon_gender_sex_female, shadowOf(fourth.findViewById<TextView>(R.id.age).compoundDrawablesRelative[0]).createdFromResId)
        assertTrue(fourth.findViewById<View>(R.id.name).width > 0 && fourth.findViewById<View>(R.id.diamonds).right <= fourth.width)
        assertEquals("Rank", host.findViewById<TextView>(R.id.title).text.toString())
        tap(host.findViewById(R.id.btn_week))
        // Ben's gift is 8 days old, outside the week, so Ann still leads.
        assertEquals("Ann", page(1).findViewById<TextView>(R.id.nick_1).text.toString())
        // the month also counts 8 days back once the month is that old; 40 days back never
        tap(host.findViewById(R.id.btn_month))
        val month = page(2)
        // The 8-day-old gift falls in the current month only after the 8th, for example on the
        // 20th but not on the 5th; then Ben's 500 lead, otherwise Ann's 100 do.
        assertEquals(if (LocalDate.now().dayOfMonth > 8) "Ben" else "Ann", month.findViewById<TextView>(R.id.nick_1).text.toString())
        // A 40-day-old gift is older than any month, so Cid is not shown.
        assertFalse(texts(month).contains("Cid"))
    }

    @Test
    fun createThenEditARoom() {
        val me = me("13800000203")
        val app = RuntimeEnvironment.getApplication()
        // The newcreateroom flag opens the screen in create mode; the empty Bundle at the edit
        // step opens it in edit mode.
        RoomRouter.gotoRoomNewInfo(Bundle().apply { putBoolean("newcreateroom", true) })
        val create = Robolectric.buildActivity(RoomNewInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        create.findViewById<EditText>(R.id.roomtitle_et).setText("Night Owls")
        create.findViewById<EditText>(R.id.roomnotice_et).setText("Be kind")
        tap(create.findViewById(R.id.confirm_bt))
        lateinit var entered: android.content.Intent
        // Saving starts the new room's ChatRoomActivity asynchronously; the intent is captured
        // once it appears.
        Backend.await { shadowOf(app).nextStartedActivity?.also { entered = it } != null }
        assertEquals(ChatRoomActivity::class.java.name, entered.component!!.className)
        assertEquals("R-$me", entered.getStringExtra("room_id"))
        assertTrue(create.isFinishing)
        assertEquals("Be kind", rooms.room("R-$me").notice)

        // editing from inside the room: only what changed is sent
        RoomInfoHelper.instance.roomId = "R-$me"
        RoomInfoHelper.instance.roomInfo = RoomEntity().apply {
            roomProfileDTO = RoomInfoEntity().apply { roomName = "Night Owls"; notice = "Be kind" }
        }
        RoomRouter.gotoRoomNewInfo(Bundle())
        val edit = Robolectric.buildActivity(RoomNewInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("Night Owls", edit.findViewById<EditText>(R.id.roomtitle_et).text.toString())
        edit.findViewById<EditText>(R.id.roomtitle_et).setText("Early Birds")
        tap(edit.findViewById(R.id.confirm_bt))
        Backend.await { edit.isFinishing }
        assertEquals("Early Birds", rooms.room("R-$me").roomName)
        // Only the name was changed; the notice on the server keeps its value.
        assertEquals("Be kind", rooms.room("R-$me").notice)
    }

    @Test
    fun roomEndedSummary() {
        me("13800000204")
        // The screen shows 3725 seconds as 01:02:05, that is 3600 + 120 + 5; "1234" and "50000"
        // are shown divided by 100, as 12.34 and 500.00.
        val left = RoomLeaveRoomEntity(12, "3725", "1234", "50000", "Night Owls", "")
        RoomRouter.gotoRoomEndInfo(Bundle().apply { putSerializable("roominfo", left); putString("levetype", "0") })
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RoomCloseInfoActivity::class.java.name, intent.component!!.className)
        val summary = Robolectric.buildActivity(RoomCloseInfoActivity::class.java, intent).setup().visible().get()
        assertTrue(texts(summary.window.decorView).containsAll(
            listOf("房间已关闭", "Night Owls", "时长：01:02:05", "12人", "12.34元", "500.00元")))
        tap(summary.findViewById(R.id.confirm_bt))
        assertTrue(summary.isFinishing)
    }

    @Test
    fun roomBackgroundPickers() {
        val me = me("13800000205")
        val room = rooms.open(me, "Painted", null)
        rooms.addBackground("http://127.0.0.1/sea.png", "http://127.0.0.1/sea_s.png", false)
        rooms.addBackground("http://127.0.0.1/sky.png", "http://127.0.0.1/sky_s.png", false)
        // Only the third background has its last flag set; the second picker shows it with status
        // 0.
        rooms.addBackground("http://127.0.0.1/gold.png", "http://127.0.0.1/gold_s.png", true)

        // the first picker: the default first, then what the server offers; a tap sets it
        val first = host(RoomBgFragment.instance(Bundle().apply { putString("room_id", room.roomId) }))
        lateinit var sky: View
        // The first picker lists the default first, with id -1, then the server's backgrounds;
        // tapping sky sets it on the room.
        Backend.await { rows<RoomBggBean>(first.window.decorView).firstOrNull { (it.tag as RoomBggBean).backgroundUri?.contains("sky") == true }?.also { sky = it } != null }
        assertEquals(-1, (rows<RoomBggBean>(first.window.decorView).first().tag as RoomBggBean).id)
        tap(sky)
        Backend.await { room.backUri == "http://127.0.0.1/sky.png" }

        // the second: the chosen one selected, a locked one refused, the default clears it
        val second = host(RoomBackgroundFragment.instance(Bundle().apply { putString("room_id", room.roomId); putString("room_select_bg", room.backUri) }))
        lateinit var shown: List<View>
        // Four rows: the default plus the three server backgrounds.
        Backend.await { rows<RoomBackgroundData>(second.window.decorView).also { shown = it }.size == 4 }
        // The default row has no backgroundUri, so it is keyed "default"; status 2 marks the
        // selected one, 1 one that can be picked and 0 the locked one.
        val status = shown.associate { ((it.tag as RoomBackgroundData).backgroundUri ?: "default") to (it.tag as RoomBackgroundData).status }
        assertEquals(mapOf("default" to 1, "http://127.0.0.1/sea.png" to 1, "http://127.0.0.1/sky.png" to 2, "http://127.0.0.1/gold.png" to 0), status)
        // Tapping the locked row does not change the background; the default's tap then sets it to
        // null.
        tap(shown.first { (it.tag as RoomBackgroundData).status == 0 })
        tap(shown.first { (it.tag as RoomBackgroundData).id == -1 })
        Backend.await { room.backUri == null }
        // one selection frame is left, the default's: sky's goes
        val framed = { rows<RoomBackgroundData>(second.window.decorView).filter { it.findViewById<View>(R.id.select_bg).visibility == View.VISIBLE } }
        Backend.await { framed().any { (it.tag as RoomBackgroundData).id == -1 } }
        assertEquals(listOf(-1), framed().map { (it.tag as RoomBackgroundData).id })
    }

    @Test
    fun musicStoreAddsFindsAndDeletes() {
        // The application is created before the music store uses it.
        RuntimeEnvironment.getApplication()
        val store = RoomObManager.instance.getMusicController()
        val file = File(RuntimeEnvironment.getApplication().filesDir, "song.mp3").apply { writeBytes(ByteArray(16)) }
        // Here points at the file written just above, Gone at a path that does not exist; the
        // store reports them with status 1 and 2.
        val here = MusicEntity().apply { _id = 7001; name = "Here"; path = file.path; sort = 2L; isInPlayList = true }
        val gone = MusicEntity().apply { _id = 7002; name = "Gone"; path = "/nowhere/gone.mp3"; sort = 1L; isInPlayList = true }
        store.addMusic(listOf(here, gone))
        assertEquals("Here", store.findMusic(7001).name)
        // the store lives on in the sandbox: other classes' songs may be in it too
        val mine = { store.music.filter { it._id == 7001L || it._id == 7002L } }
        assertEquals(mapOf("Here" to 1, "Gone" to 2), mine().associate { it.name to it.status })
        // After delete, findMusic returns null for that id and only Here is left of the two.
        store.delete(store.findMusic(7002))
        assertNull(store.findMusic(7002))
        assertEquals(listOf("Here"), mine().map { it.name })
    }
}
