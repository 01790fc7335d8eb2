package com.biz.roomlogic

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.biz.gift.gifteffect.GiftPlayWholeView
import com.biz.gift.gifteffect.GiftVideoEffectResourceHelper
import com.biz.gift.giftlib.player.EffectTextureView
import com.biz.gift.giftlib.player.EffectVideoView
import com.biz.language.LanguageController
import com.biz.roomlogic.RoomListJobsTest.Companion.all
import com.biz.roomlogic.RoomListJobsTest.Companion.tap
import com.biz.roomlogic.RoomListJobsTest.Companion.texts
import com.biz.roomlogic.RoomListJobsTest.Companion.views
import com.biz.roomlogic.module.view.FloatGiftView
import com.biz.roomlogic.module.view.gift.GiftMarqueeView
import com.biz.roomlogic.module.view.gift.GiftPanelView
import com.biz.roomlogic.module.view.gift.GiftPathView
import com.biz.roomlogic.module.view.gift.bean.Gift
import com.biz.server.GiftArea
import com.biz.server.GiftPanelArea
import com.biz.server.PayArea
import com.biz.utils.rgbColor
import com.biz.yuanyue.Backend
import androidx.recyclerview.widget.RecyclerView
import com.biz.imageloader.ImageLoaderUtil
import com.bumptech.glide.Glide
import java.nio.ByteBuffer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs

/** The voice room's gifts: the gift panel and the gift effects in the room (drawn as the window draws them). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoomGiftJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    private val pay get() = Backend.server.area(PayArea::class.java)

    /** Others who came into this test's room (they leave it after the test, for the room lists of other tests). */
    private val others = mutableListOf<Pair<String, String>>()

    private fun comeIn(uid: String, roomId: String) {
        VoiceRoom.call("/room/ops/enterRoom", "roomId" to roomId, "uid" to uid)
        others += uid to roomId
    }

    @After
    fun out() {
        VoiceRoom.leave()
        others.forEach { (uid, roomId) -> VoiceRoom.call("/room/ops/leaveRoom", "roomId" to roomId, "uid" to uid) }
    }

    /** A host on seat 1 of their room, which this test's user (with diamonds) then enters. */
    private fun room(me: String, host: String, diamonds: Long): ChatRoomActivity {
        VoiceRoom.rooms.open(host, "Gift Hall", null)
        comeIn(host, "R-$host")
        VoiceRoom.call("/room/seat/selectSeat", "roomId" to "R-$host", "uid" to host, "seatId" to 1)
        pay.change(me, diamonds)
        return VoiceRoom.enter("R-$host")
    }

    /** Plays the room on (its clock and the server's answers) until done holds. */
    private fun play(seconds: Long = 20, done: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /** A finger on the top edge of view, through the window: the view drawn on top there takes it. */
    private fun press(view: View) {
        RoomListJobsTest.unthrottle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0] + view.width / 2f, at[1] + 1f, 0))
        }
    }

    /** Whether the window draws some pixel of view pure white (under the panel's scrim none is). */
    private fun drawsWhite(view: View): Boolean {
        val root = view.rootView
        val window = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return (at[0] until at[0] + view.width).any { x -> (at[1] until at[1] + view.height).any { y -> window.getPixel(x, y) == Color.WHITE } }
    }

    private fun View.gift(productId: String) = all(this).first { (it.tag as? Gift)?.productId == productId }

    @Test
    fun giftPanelSendsToASeatUserAndALowBalanceOpensTheErrorDialog() {
        val me = VoiceRoom.me("13800001201")
        val host = VoiceRoom.other("13800001202", "Gina")
        val room = room(me, host, 100)
        val panel = views<GiftPanelView>(room.window.decorView).single()
        val root = panel as View

        tap(room.findViewById(R.id.gift))
        play { panel.visibility == View.VISIBLE && texts(root).contains("520") }
        assertEquals(1, panel.findViewById<RecyclerView>(R.id.rv_receiver).adapter!!.itemCount)
        assertEquals(host, panel.receiver!!.uid)
        assertEquals("100", panel.findViewById<TextView>(R.id.txt_balance_gift).text.toString())
        assertTrue(texts(root).containsAll(listOf("1", "10", "52", "520")))
        // the labels are tinted as the server gives them (HOT red)
        assertEquals(Color.rgb(255, 90, 90), (root.gift("g_cake").tag as Gift).giftLabel!!.color.rgbColor())

        // seven hearts (from the quantity list), then one more: one combo of eight
        tap(root.gift("g_heart"))
        tap(panel.findViewById(R.id.gift_count))
        play { all(root).any { it.id == R.id.text && it.isShown && (it as TextView).text.toString() == "7" } }
        tap(all(root).first { it.id == R.id.text && (it as TextView).text.toString() == "7" }.parent as View)
        // the open panel lies over the room's bottom bar: a finger on Send's top sends
        press(panel.findViewById(R.id.txt_send))
        play { panel.visibility == View.GONE }
        assertEquals("30", panel.findViewById<TextView>(R.id.txt_balance_gift).text.toString())
        tap(room.findViewById(R.id.gift))
        play { panel.visibility == View.VISIBLE }
        tap(root.gift("g_heart"))
        tap(panel.findViewById(R.id.txt_send))
        play { pay.change(me, 0) == 20 }
        assertEquals(80L, (VoiceRoom.live.roomEntity("R-$host", me)["roomDiamond"] as Number).toLong())
        val whole = views<GiftPlayWholeView>(room.window.decorView).single()
        play { texts(whole).contains("x8") }

        // a crown is more than what is left: the gift error dialog, nothing spent
        tap(room.findViewById(R.id.gift))
        play { panel.visibility == View.VISIBLE }
        tap(root.gift("g_crown"))
        tap(panel.findViewById(R.id.txt_send))
        play { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(LanguageController.getInstance().getString(R.string.room_gift_tips_error)))
        assertEquals(20, pay.change(me, 0))
    }

    /** An effect resource on the stand-in: config.json and a 600 ms 720x1280 video (its headers only). */
    private fun effect(id: String): Map<String, Any> {
        fun box(type: String, vararg body: ByteArray) = (8 + body.sumOf { it.size }).let { size ->
            ByteBuffer.allocate(size).putInt(size).put(type.toByteArray()).apply { body.forEach { put(it) } }.array()
        }
        val mvhd = box("mvhd", ByteBuffer.allocate(100).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(600).array())
        val tkhd = box("tkhd", ByteBuffer.allocate(84).position(76).putInt(720 shl 16).putInt(1280 shl 16).array())
        val video = box("ftyp", "isom".toByteArray(), ByteArray(4)) + box("moov", mvhd, box("trak", tkhd))
        val config = """{"videoPath":"video.mp4","width":720,"height":1280,"originVideoWidth":720,"elements":[]}"""
        val url = Backend.server.area(GiftArea::class.java)
            .putEffect(id, mapOf("config.json" to config.toByteArray(), "video.mp4" to video))
        return mapOf("resourceId" to id, "resourceType" to 1, "resourceUrl" to url)
    }

    @Test
    fun giftsSentInTheRoomPlayTheirEffects() {
        ShadowStatFs.registerStats(GiftVideoEffectResourceHelper.getInstance().baseFile, 1000, 1000, 1000)
        // Glide (one per JVM) caches into this test's app folder, where the path gift looks for its picture
        Glide.tearDown()
        ImageLoaderUtil.init(ImageLoaderUtil.getConfiguration())
        val me = VoiceRoom.me("13800001211")
        val host = VoiceRoom.other("13800001212", "Gina")
        val ann = VoiceRoom.other("13800001213", "Ann")
        pay.change(ann, 10_000)
        val room = room(me, host, 0)
        val decor = room.window.decorView
        fun send(productId: String) = assertEquals(0, VoiceRoom.call("/gift/send", "uid" to ann, "roomId" to "R-$host",
            "productId" to productId, "receiverUserId" to "[\"$host\"]", "productNum" to 1).getInt("ec"))

        /** An effect starts in the room and, its view given a surface, plays to the end. */
        fun effectPlaysOut() {
            play { views<EffectVideoView>(decor).any { it.isPlaying } }
            views<EffectTextureView>(decor).forEach { it.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 720, 1280) }
            play { views<EffectVideoView>(decor).isEmpty() }
        }

        // a rose: the combo banner (sender, to whom) and the rose flying from seat to seat
        val path = views<GiftPathView>(decor).single()
        var landed = false
        val land = path.endAnim
        path.endAnim = { landed = true; land?.invoke(it) }
        send("g_rose")
        val whole = views<GiftPlayWholeView>(decor).single()
        var banner = false
        play {
            banner = banner || texts(whole).let { it.contains("Ann") && it.any { text -> text.contains("Gina") } }
            banner && landed
        }

        // a crown goes round every room (the marquee); a sports car floats over the room too
        send("g_crown")
        val marquee = views<GiftMarqueeView>(decor).single()
        play { marquee.visibility == View.VISIBLE && texts(marquee).contains("Ann") }
        // (over the open gift panel too: the frames come one at a time until the banner holds)
        tap(decor.findViewById(R.id.gift))
        play { views<GiftPanelView>(decor).single().let { it as View }.visibility == View.VISIBLE }
        ShadowChoreographer.setPaused(true)
        send("g_car")
        val floating = views<FloatGiftView>(decor).single()
        val user = floating.findViewById<TextView>(R.id.user_tv)
        play { user.text.toString() == "Ann" && floating.isShown && floating.getChildAt(0).translationX == 0f }
        assertTrue(drawsWhite(user))
        ShadowChoreographer.setPaused(false)
        // (it slides in, holds and slides out: the animator runs its 11 s on the frames' clock)
        play { user.text.toString() == "Ann" && floating.getChildAt(0).translationX < 0 }
        assertEquals("Gina", floating.findViewById<TextView>(R.id.receiver_tv).text.toString())

        // a video gift plays its effect through the renderer
        Backend.server.area(GiftPanelArea::class.java).addGift("g_rocket", "Rocket", "99", 3, effect("rocket"))
        send("g_rocket")
        effectPlaysOut()

        // a user with a mount comes in: the mount's effect plays
        val bo = VoiceRoom.other("13800001214", "Bo")
        VoiceRoom.live.profile(bo, mapOf("mountEffect" to effect("mount")))
        comeIn(bo, "R-$host")
        effectPlaysOut()
    }
}
