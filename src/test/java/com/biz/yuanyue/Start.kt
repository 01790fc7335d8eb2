package com.biz.yuanyue

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.biz.server.RoomArea
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start (README): starts the backend stand-in, logs a user in through it, runs the
 * launcher Activity in Robolectric, writes a screenshot of the first screen to target/start.png and prints its visible
 * texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            println("Backend stand-in: ${Backend.start().baseUrl()}")
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as App
        // logged in through the stand-in (the account its first login makes), so the launcher shows the home
        val me = Session.login("13800000000").t_id.toString()
        // the stand-in's rooms: a few hosts with their rooms, people in them, a banner, today's gifts
        val rooms = Backend.server.area(RoomArea::class.java)
        listOf("Luna" to "Moonlight Songs", "Kai" to "Chill Lounge", "Mira" to "Poetry Night").forEachIndexed { i, (host, room) ->
            rooms.addUser("90$i", host, null, if (i == 1) "M" else "F", 24 + i, 165 + 5 * i, "Boston", "US")
            rooms.open("90$i", room, "Welcome to $room")
            (0..i).forEach { rooms.enter("91$it", "R-90$i") }
        }
        rooms.addBanner("${Backend.server.baseUrl()}/files/banner.png", "goto://webview?web_url=${Backend.server.baseUrl()}", "2")
        rooms.gift("R-902", "900", "902", 120)
        rooms.room("R-901").followers.add(me)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().visible().get()
        val root = activity.window.decorView
        // the room list home asks the stand-in for its rooms
        Backend.await { texts(root).contains("Moonlight Songs") }
        show(activity, "start.png")
        // -Dstart.room=<name>: a tap on that room in the list enters it (the backend stand-in pushes its state)
        val name = System.getProperty("start.room") ?: return
        Backend.await { com.tencent.imsdk.v2.V2TIMManager.getInstance().loginUser != null }
        var row: View = views(root).first { it is TextView && it.text.toString() == name }
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        val room = Robolectric.buildActivity(com.biz.roomlogic.ChatRoomActivity::class.java,
            org.robolectric.Shadows.shadowOf(app).nextStartedActivity).setup().visible().get()
        Backend.await { com.biz.roomlogic.module.helper.RoomInfoHelper.instance.roomInfo?.seatPlayerInfoDTOList != null }
        show(room, "start-room.png")
    }

    private fun show(activity: Activity, png: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        println("Screen ${activity.javaClass.name}, visible texts:")
        texts(root).forEach { println("  $it") }
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
