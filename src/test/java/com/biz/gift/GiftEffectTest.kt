/*
 * Robolectric tests that feed IM gift payloads to the gift-effect player and watch the views it
 * builds. Each test gets a fresh resumed activity whose content is a GiftPlayWholeView, plus a
 * GiftEffectHelper config. Gifts are built from JSON by message() and gift() and handed to
 * GiftContinuityGiftPlayManager or GiftPlayerProxy. The test then waits with Backend.await or
 * advances the main looper clock with play() until banners or effect videos appear and leave.
 * Effect resources are served by the test backend's GiftArea, made from a config.json and a tiny
 * MP4 assembled box by box.
 */
package com.biz.gift

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.biz.gift.gifteffect.GiftContinuityGiftPlayManager
import com.biz.gift.gifteffect.GiftEffectHelper
import com.biz.gift.gifteffect.GiftPlayWholeView
import com.biz.gift.gifteffect.GiftPlayerProxy
import com.biz.gift.gifteffect.GiftVideoEffectResourceHelper
import com.biz.gift.gifteffect.bean.ContinuityGiftPlayBean
import com.biz.gift.gifteffect.bean.GiftEffect
import com.biz.gift.gifteffect.bean.im.GiftInfoBean
import com.biz.gift.gifteffect.util.BaseDownloadResourceHelper
import com.biz.gift.gifteffect.view.AdvanceContinuityGiftView
import com.biz.gift.giftlib.player.EffectTextureView
import com.biz.gift.giftlib.player.EffectVideoView
import com.biz.imageloader.ImageLoaderUtil
import com.biz.server.FileArea
import com.biz.server.GiftArea
import com.biz.utils.GsonUtils
import com.biz.utils.UIUtils
import com.biz.yuanyue.Backend
import com.bumptech.glide.Glide
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GiftEffectTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            // Runs once before any test in the class, so the backend that serves gift images and
            // effect archives is up for every test.
            Backend.start()
        }
    }

    /**
     * JUnit makes a new instance for each test, so each test drives its own activity controller.
     */
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
    private lateinit var whole: GiftPlayWholeView

    @Before
    fun room() {
        // Glide is torn down and re-initialised before each test, so image loading for gift icons
        // runs against this test's Application.
        Glide.tearDown()
        ImageLoaderUtil.init(ImageLoaderUtil.getConfiguration())
        // effect resources go to one folder per process (the helper is a singleton)
        ShadowStatFs.registerStats(GiftVideoEffectResourceHelper.getInstance().baseFile, 1000, 1000, 1000)
        // setup() takes the activity through create, start and resume. The proxy test depends on
        // it starting in the resumed state.
        val activity = controller.setup().get()
        whole = GiftPlayWholeView(activity)
        activity.setContentView(whole)
        // The description built from the receiver's name is what the combo test reads back as
        // "sent to Rita". The uid "me" matches the mount bean's user id.
        GiftEffectHelper.config = object : GiftEffectHelper.Config {
            override fun createDescMessage(info: GiftInfoBean) = "sent to ${info.receiver.name}"
            override fun getUid() = "me"
        }
    }

    /** The IM gift message's payload: sender, receiver Rita, gift level and combo count. */
    private fun message(sender: String, gift: String, level: Int, count: Int, effect: String = "null") =
        """{"sender":{"uid":"$sender","name":"$sender","avatar":""},"receiver":{"uid":"r","name":"Rita","avatar":""},
           "vgiftInfo":{"id":"$gift","img":"$giftImage","level":$level,"repeatTimes":$count,"repeatId":"$sender-$gift",
           "giftEffect":$effect}}"""

    /**
     * With the default effect "null", giftEffect is JSON null, which makes a plain banner gift. A
     * combo from the same sender and gift reuses the repeatId "sender-gift".
     */
    private fun gift(sender: String, gift: String, level: Int, count: Int, effect: String = "null") =
        GsonUtils.fromJson(message(sender, gift, level, count, effect), GiftInfoBean::class.java).createPlayerBean()

    /**
     * Built on first use, which is the first message() call, since the payload interpolates it as
     * the gift's img. A 30x30 magenta PNG is stored at gift/rose.png, and whatever put returns
     * becomes the img value.
     */
    private val giftImage by lazy {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        Backend.server.area(FileArea::class.java).put("gift/rose.png", png, "image/png")
    }

    /** An effect resource: config.json with an avatar and a nickname sticker, and a 600 ms video. */
    private fun effect(id: String): String {
        // An ISO base media box: a 4-byte big-endian size that counts its own 8-byte header, then
        // the 4-letter type, then the body. For example, ftyp with "isom" and 4 zero bytes is 8 +
        // 4 + 4 = 16 bytes.
        fun box(type: String, vararg body: ByteArray) = (8 + body.sumOf { it.size }).let { size ->
            ByteBuffer.allocate(size).putInt(size).put(type.toByteArray()).apply { body.forEach { put(it) } }.array()
        }
        // mvhd version 0: flags, creation and modification times, timescale 1000, duration 600.
        // That gives the 600 ms length, and the rest of the 100 bytes stay zero.
        val mvhd = box("mvhd", ByteBuffer.allocate(100).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(600).array())
        // In a version-0 tkhd body, width and height sit at offsets 76 and 80 as 16.16 fixed
        // point. 720 shl 16 and 1280 shl 16 give 720x1280, the size config.json declares.
        val tkhd = box("tkhd", ByteBuffer.allocate(84).position(76).putInt(720 shl 16).putInt(1280 shl 16).array())
        val video = box("ftyp", "isom".toByteArray(), ByteArray(4)) + box("moov", mvhd, box("trak", tkhd))
        val config = """{"videoPath":"video.mp4","width":720,"height":1280,"originVideoWidth":720,"elements":[
            {"id":"0","type":1,"width":0.2,"height":0.1},{"id":"1","type":2,"width":0.3,"height":0.05,"maxLen":6}]}"""
        // The address this returns is what the tests pass as resourceUrl and to the resource
        // helper's download calls.
        return Backend.server.area(GiftArea::class.java)
            .putEffect(id, mapOf("config.json" to config.toByteArray(), "video.mp4" to video))
    }

    /**
     * Casts every child, so it may only be called while the whole view holds banners alone; any
     * other child makes the cast throw.
     */
    private fun banners() = (0 until whole.childCount).map { whole.getChildAt(it) as AdvanceContinuityGiftView }

    private fun AdvanceContinuityGiftView.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * A banner's lane is the top margin of its top_plate, which the tests compare with
     * UIUtils.getPixels of the manager's base offset 71 plus a lane step.
     */
    private fun AdvanceContinuityGiftView.lane() =
        (findViewById<View>(R.id.top_plate).layoutParams as ViewGroup.MarginLayoutParams).topMargin

    private inline fun <reified T : View> View.find(): T? = find(T::class.java) as T?

    private fun View.find(type: Class<*>): View? = when {
        type.isInstance(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    /** Plays the room on for up to ms of its clock (animations, delays) until done holds. */
    private fun play(ms: Long = 20_000, done: () -> Boolean) {
        var played = 0L
        while (!done()) {
            check(played < ms) { "not done after $ms ms" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            played += 50
            Thread.sleep(2)
        }
    }

    /** The renderer view gets its surface (the platform does this when it is drawn on a device). */
    private fun surfaceFor(video: EffectVideoView) {
        // Throws unless the video view already holds an EffectTextureView with a listener set, so
        // call it only after the video has been found playing.
        val texture = video.find<EffectTextureView>()!!
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 720, 1280)
    }

    @Test
    fun comboBannerShowsSenderTextGiftAndRisingCountInTheLaneOfItsType() {
        // Expected lanes with base offset 71: the first normal gift at 71+140, the second normal
        // at 71+70, the level-3 plate gift at 71+210.
        val manager = GiftContinuityGiftPlayManager(whole, 71)
        // a normal gift, a plate gift (advanced lane) and another normal gift (second normal lane)
        manager.addGiftAnim(gift("alice", "rose", 1, 1))
        manager.addGiftAnim(gift("bob", "crown", 3, 1))
        manager.addGiftAnim(gift("carol", "rose", 2, 1))
        // Banners are added asynchronously, so the test waits for all three before reading lanes.
        Backend.await { whole.childCount == 3 }
        val lanes = banners().associate { it.text(R.id.title) to it.lane() }
        assertEquals(mapOf("alice" to UIUtils.getPixels(71 + 140), "bob" to UIUtils.getPixels(71 + 210),
            "carol" to UIUtils.getPixels(71 + 70)), lanes)
        val alice = banners().first { it.text(R.id.title) == "alice" }
        assertEquals("sent to Rita", alice.text(R.id.desc))
        assertTrue(alice.findViewById<ImageView>(R.id.imgview).background is BitmapDrawable)

        // the combo goes on in the same banner: x2, x3
        play { alice.findViewById<View>(R.id.top_plate).isShown }
        // Same sender and gift give the same repeatId "alice-rose" with count 2, which the banner
        // shows as x2.
        manager.addGiftAnim(gift("alice", "rose", 1, 2))
        play { alice.text(R.id.numb) == "x2" && alice.findViewById<View>(R.id.numb).isShown }
        manager.addGiftAnim(gift("alice", "rose", 1, 3))
        play { alice.text(R.id.numb) == "x3" }
        // The combo did not replace the banner: the same view instance is still a child.
        assertTrue(alice in banners())

        // every banner plays out and leaves
        play(30_000) { whole.childCount == 0 }
        // Once the last banner leaves, the whole view hides itself.
        assertEquals(View.GONE, whole.visibility)
    }

    @Test
    fun videoGiftAndMountEffectPlayToTheEnd() {
        val url = effect("effect-1")
        val manager = GiftContinuityGiftPlayManager(whole, 71)
        // resourceType 1 with a resource id and url makes this a video effect, fetched from the
        // backend.
        manager.addGiftAnim(gift("dave", "car", 1, 1, """{"resourceId":"effect-1","resourceType":1,"resourceUrl":"$url"}"""))
        Backend.await { whole.childCount == 1 }
        // The effect gift's banner sits at the bare base offset 71.
        assertEquals(UIUtils.getPixels(71), banners()[0].lane())
        // the banner comes in, then the effect is fetched, unzipped, read and started
        play { whole.find<EffectVideoView>()?.isPlaying == true }
        // After the first play the resource is cached, which the mount below relies on.
        assertTrue(GiftVideoEffectResourceHelper.getInstance().isResourceReady("effect-1"))
        surfaceFor(whole.find()!!)
        // With a surface the 600 ms video runs to its end, and the banner and video both leave.
        play { whole.childCount == 0 }

        // a mount: video only, no banner, from the resource already here
        val mount = GiftEffect().apply { resourceId = "effect-1"; resourceType = 1; resourceUrl = url }
        // animType 5 with the config's own uid "me" is the mount case: the test expects video
        // only, with no banner shown.
        manager.addGiftAnim(ContinuityGiftPlayBean().setGiftEffect(mount).setUserId("me").setAnimType(5))
        play { whole.find<EffectVideoView>()?.isPlaying == true }
        assertFalse(whole.findViewById<View>(R.id.top_plate).isShown)
        surfaceFor(whole.find()!!)
        play { whole.childCount == 0 }
    }

    @Test
    fun preDownloadUnzipsEffectsOnWifiIntoTheirOwnFolderOnly() {
        // Robolectric's connectivity shadow lets the test switch the active network type before
        // each pre-check.
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        fun network(type: Int) = connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        val helper = GiftVideoEffectResourceHelper.getInstance()
        val base = helper.baseFile

        // effect-3 is pre-checked on mobile data and effect-2 on wifi. Only effect-2 is expected
        // to be downloaded and unzipped.
        network(ConnectivityManager.TYPE_MOBILE)
        helper.preCheckRenderResource("effect-3", effect("effect-3"))
        network(ConnectivityManager.TYPE_WIFI)
        helper.preCheckRenderResource("effect-2", effect("effect-2"))
        // Done means both files were unpacked into base/effect-2 and the zip was removed.
        Backend.await {
            File(base, "effect-2/config.json").isFile && File(base, "effect-2/video.mp4").isFile && !File(base, "effect-2.zip").exists()
        }
        assertTrue(helper.isResourceReady("effect-2"))
        assertFalse(helper.isResourceReady("effect-3"))

        // an id that leads out of the folder is refused
        var failed = false
        // "../escape" would resolve to a folder beside base. The listener must get onFail and
        // never prepared.
        helper.downloadResource("../escape", effect("escape"), object : BaseDownloadResourceHelper.OnPrepareListener {
            override fun prepared(parenFile: File) = throw AssertionError("prepared $parenFile")
            override fun onFail() { failed = true }
        })
        // Read right after the call, so the refusal has to be reported synchronously.
        assertTrue(failed)
        assertFalse(helper.isResourceReady("../escape"))
        // Neither a zip nor a folder may appear in base's parent.
        assertFalse(File(base.parentFile, "escape.zip").exists() || File(base.parentFile, "escape").exists())
    }

    @Test
    fun playerProxyPlaysEffectMessagesOnlyWhileResumed() {
        // The activity is still resumed here, from room().
        val proxy = GiftPlayerProxy(controller.get(), whole)
        // A null message gives null and plays nothing.
        assertNull(proxy.handleEffectMessage(null))
        val info = proxy.handleEffectMessage(JSONObject().put("data", message("erin", "rose", 1, 1)))
        assertEquals("erin", info!!.sender.name)
        // The first banner belongs to the message handled while the activity was resumed.
        Backend.await { whole.childCount == 1 }
        assertEquals("erin", banners()[0].text(R.id.title))

        // While paused the proxy still parses the message and returns its info.
        controller.pause()
        assertEquals("frank", proxy.handleEffectMessage(JSONObject().put("data", message("frank", "rose", 1, 1)))!!.sender.name)
        // After destroy every banner has to leave within 2 s of looper time.
        controller.destroy()
        play(2_000) { whole.childCount == 0 }
        // A real-time wait and a final idle flush anything still posted, so the check shows
        // nothing reappears afterwards.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, whole.childCount)
    }
}
