/*
 * Exercises the room list home under Robolectric against the test backend. Each test seeds users,
 * rooms, follows, banners and gifts through RoomArea and logs in. It then builds MainActivity or
 * hosts a RoomListFragment and waits with Backend.await until the ChatRoomListView adapters hold
 * the expected rows. The companion also provides the view-tree helpers and a throttle-free tap
 * that the other room test classes import, so any change to them reaches those classes too.
 */
package com.biz.roomlogic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.biz.roomlogic.adapter.RoomListAdapter
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.module.view.ChatRoomListView
import com.biz.roomlogic.roomlist.RoomListFragment
import com.biz.server.RoomArea
import com.biz.utils.ClickValidUtil
import com.biz.yuanyue.Backend
import com.biz.yuanyue.Routes
import com.biz.yuanyue.Session
import com.biz.yuanyue.activity.MainActivity
import com.biz.yuanyue.rank.RankActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The room list home: tabs, hot list, my room and followed rooms, recent and following lists. */
@RunWith(RobolectricTestRunner::class)
class RoomListJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            // Runs once per class, before any test uses Backend.server.
            Backend.start()
        }

        /**
         * A depth-first pre-order walk: the root comes first, then each child's subtree in child
         * order. A view that is not a ViewGroup yields only itself.
         */
        fun all(root: View): List<View> =
            listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { all(root.getChildAt(it)) } else emptyList()

        /**
         * Needs reified T, and therefore inline, to filter by the type named at the call site.
         */
        inline fun <reified T : View> views(root: View): List<T> = all(root).filterIsInstance<T>()

        /** A user's tap, not a repeat: taps are throttled on a clock each test starts anew (the last tap's time is static). */
        fun tap(view: View) {
            // Clears the throttle first. performClick returns false when the view has no click
            // listener, so a tap on a view that does not react fails the test.
            unthrottle()
            assertTrue(view.performClick())
        }

        /**
         * Sets the three static last-tap times in ClickValidUtil to Long.MIN_VALUE by reflection,
         * so that taps from earlier tests or steps do not make the throttle reject the next one.
         * getDeclaredField throws if a name no longer matches a field.
         */
        fun unthrottle() = listOf("sLastShortest", "sLastShort", "sLastNormal").forEach {
            ClickValidUtil::class.java.getDeclaredField(it).apply { isAccessible = true }.setLong(null, Long.MIN_VALUE)
        }

        /**
         * Only shown views count, so text in hidden tabs or gone views never satisfies a check.
         */
        fun texts(root: View): List<String> = views<TextView>(root).filter { it.isShown }.map { it.text.toString() }

        /** The rooms a list shows (rows with a room id), by name. */
        fun names(list: ChatRoomListView): List<String?> =
            list.roomAdapter.list.filter { it.type == RoomListAdapter.TYPE_ROOM && !it.roomId.isNullOrEmpty() }.map { it.roomName }
    }

    /**
     * A getter, so each use reads RoomArea from the current server.
     */
    private val rooms get() = Backend.server.area(RoomArea::class.java)

    /**
     * Touches the application first so that Robolectric's app exists before Routes uses it. It
     * returns the logged-in user's t_id as text.
     */
    private fun me(phone: String): String {
        RuntimeEnvironment.getApplication()
        Routes.useThisApplication()
        return Session.login(phone).t_id.toString()
    }

    @Test
    fun homeShowsHotRoomsWithBannerAndRankBanner() {
        val me = me("13800000101")
        rooms.addUser("1101", "Bob", "http://127.0.0.1/bob.png", "M", 30, 170, "Boston", "US")
        rooms.addUser("1102", "Cara", "http://127.0.0.1/cara.png", "F", 25, 170, "Shanghai", "CN")
        rooms.open("1101", "Bob's Corner", null)
        rooms.open("1102", "Cara's Stage", null)
        // Bob and the test user enter Cara's room and Cara enters Bob's, so Cara's Stage holds 2
        // users and sorts ahead of Bob's Corner.
        rooms.enter("1101", "R-1102")
        rooms.enter(me, "R-1102")
        rooms.enter("1102", "R-1101")
        rooms.addBanner("http://127.0.0.1/banner.png", "http://127.0.0.1/event.html", "2")
        // A gift of 10,000 from Bob to Cara in her room makes her room, Bob and Cara the day's top
        // room, sender and receiver.
        rooms.gift("R-1102", "1101", "1102", 10_000)

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val tabs = views<ViewPager2>(home.window.decorView).first()
        lateinit var hot: ChatRoomListView
        // Waits for the hot list, the one with roomPosition 0, to hold at least the two seeded
        // rooms.
        Backend.await { views<ChatRoomListView>(home.window.decorView).firstOrNull { it.roomPosition == 0 }?.also { hot = it }?.let { names(it).size >= 2 } == true }
        assertTrue(texts(home.window.decorView).containsAll(listOf("热门", "关注", "Cara's Stage", "Bob's Corner")))
        assertEquals(0, tabs.currentItem)

        // banner first, then the rank banner (rooms, senders, receivers of today), then the fullest room first
        val rows = hot.roomAdapter.list
        // The first two rows are the banner row and the rank banner row, before any room row.
        assertEquals(listOf(RoomListAdapter.TYPE_BANNER, RoomListAdapter.TYPE_RANK_BANNER), rows.take(2).map { it.type })
        assertEquals("2", rows[0].banner!!.single { it.pic == "http://127.0.0.1/banner.png" }.jumpType)
        assertEquals(listOf(0, 1, 2), rows[1].rankBanner!!.map { it.rankListType })
        // the top room, sender and receiver of today: Cara's room, Bob, Cara
        assertEquals(listOf("cara", "bob", "cara").map { "http://127.0.0.1/$it.png" }, rows[1].rankBanner!!.map { it.rankList!![0].photo })
        // Names come only from rows with a room id, so the banner rows are left out of the order
        // check.
        val names = names(hot)
        assertTrue(names.indexOf("Cara's Stage") < names.indexOf("Bob's Corner"))
        assertEquals(2, rows.first { it.roomName == "Cara's Stage" }.roomUserNum)
        // a page without a room list leaves the rooms as they are
        hot.refreshData(null)
        assertEquals(names, names(hot))
    }

    @Test
    fun homeRankIconListsTopSendersOfAllRooms() {
        me("13800000104")
        rooms.addUser("1401", "Gus", null, "M", 30, 170, "Boston", "US")
        rooms.addUser("1402", "Hana", null, "F", 22, 170, "Boston", "US")
        rooms.open("1401", "Gus's Hall", null)
        rooms.open("1402", "Hana's Nook", null)
        // below the home test's top sender, above other classes' senders in the sandbox: both on the podium
        rooms.gift("R-1401", "1402", "1401", 8_000)
        rooms.gift("R-1402", "1401", "1402", 9_000)

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // The home rank icon starts RankActivity, and its intent is replayed to build that screen.
        tap(home.findViewById(R.id.rank))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val rank = Robolectric.buildActivity(RankActivity::class.java, intent).setup().visible().get()
        Backend.await { texts(rank.window.decorView).containsAll(listOf("Gus", "Hana")) }
    }

    @Test
    fun myRoomCardAndFollowedRooms() {
        val me = me("13800000102")
        rooms.addUser("1201", "Dan", null, "M", 28, 170, "Boston", "US")
        rooms.addUser("1202", "Eve", null, "F", 24, 170, "Boston", "US")
        rooms.open("1201", "Dan's Den", null)
        // open returns the room, so the test user can be added to its followers directly.
        rooms.open("1202", "Eve's Garden", null).followers.add(me)
        rooms.open(me, "My Own Room", "hi")

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // Switches to the second tab without animation, so that its lists are created and loaded.
        views<ViewPager2>(home.window.decorView).first().setCurrentItem(1, false)
        lateinit var followed: ChatRoomListView
        Backend.await {
            // The followed-rooms list is the one with roomPosition 2. The wait also needs the test
            // user's own room card to show "My Own Room".
            views<ChatRoomListView>(home.window.decorView).firstOrNull { it.roomPosition == 2 }?.also { followed = it }
                ?.let { names(it).isNotEmpty() && texts(home.window.decorView).contains("My Own Room") } == true
        }
        assertEquals(listOf("Eve's Garden"), names(followed))

        // the card opens my room
        tap(home.findViewById(R.id.topBg))
        // Read from the home activity's shadow, because the card starts ChatRoomActivity from that
        // activity.
        val started = shadowOf(home).nextStartedActivity
        assertEquals(ChatRoomActivity::class.java.name, started.component!!.className)
        assertEquals("R-$me", started.getStringExtra("room_id"))
    }

    @Test
    fun recentAndFollowingListsRefreshAndLoadMore() {
        val me = me("13800000103")
        for (i in 1..25) {
            rooms.addUser("13$i", "Host $i", null, "M", 20, 170, "Boston", "US")
            rooms.open("13$i", "Visited $i", null)
            // Entering in the order 1 to 25 makes room 25 the latest, which is first in the recent
            // list.
            rooms.enter(me, "R-13$i")
            // Only the first three rooms are followed, giving the following list 3 rows to start
            // with.
            if (i <= 3) rooms.room("R-13$i").followers.add(me)
        }
        // A bare FragmentActivity hosts each list fragment, away from MainActivity's tabs.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        fun list(position: Int): ChatRoomListView {
            // Each call replaces the fragment and commits now, so the list returned belongs to the
            // newest fragment.
            val fragment: Fragment = RoomListFragment.newInstance(Bundle().apply { putInt("position", position) })
            host.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
            return views<ChatRoomListView>(fragment.requireView()).single()
        }

        // recently entered rooms, the latest first, 20 a page
        val recent = list(0)
        Backend.await { names(recent).size == 20 }
        assertEquals("Visited 25", names(recent).first())
        // Calls the load-more hook directly. With 20 rows a page, the second page adds the
        // remaining 5, for 25 in all.
        recent.loadMoerListener!!.invoke()
        Backend.await { names(recent).size == 25 }
        assertEquals("Visited 1", names(recent).last())

        val following = list(1)
        Backend.await { names(following).size == 3 }
        // Following room 4 on the server shows up only after the refresh below, which must bring
        // the list to 4 rows.
        rooms.room("R-134").followers.add(me)
        following.refreshListener!!.invoke(true)
        Backend.await { names(following).size == 4 }
        assertEquals(setOf("Visited 1", "Visited 2", "Visited 3", "Visited 4"), names(following).toSet())
    }
}
