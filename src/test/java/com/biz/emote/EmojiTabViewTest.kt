/*
 * Checks EmojiTabView's grid under Robolectric. The first emoji still needs a download, and a tap
 * on it fetches a PNG that the local Backend server serves through the HTTP proxy properties. Only
 * after that download do taps and long presses reach the listeners the test installed. Backend is
 * started once for the class, and Backend.await waits until its condition holds.
 */
package com.biz.emote

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.biz.emote.entity.EmoteEntity
import com.biz.emote.widget.CustomEmoteView
import com.biz.emote.widget.OnLongPressListener
import com.biz.emote.widget.OnShortPressListener
import com.biz.server.FileArea
import com.biz.utils.AppDirUtils
import com.biz.yuanyue.Backend
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URI
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

/**
 * Native graphics let Bitmap.compress produce real PNG bytes, which the downloaded file is
 * compared against.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EmojiTabViewTest {

    companion object {
        /**
         * Runs once before all the tests of the class.
         */
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    /**
     * Sends one touch at (5, 5) stamped now. A DOWN then an UP makes a tap; a DOWN followed by a
     * looper wait makes a long press.
     */
    private fun touch(view: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5f, 5f, 0))
    }

    @Test
    fun emojiGridDownloadsAMissingEmojiOnTapAndHandsOnTapsAndLongPresses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = EmojiTabView(activity)
        activity.setContentView(tab)
        val clicks = mutableListOf<String>()
        val presses = mutableListOf<String>()
        tab.setOnShortPressListener(object : OnShortPressListener {
            override fun onClick(view: View) {
                clicks += (view.tag as EmoteEntity).name
            }
        })
        tab.setOnLongPressListener(object : OnLongPressListener {
            override fun longPress(view: View) {
                presses += "long " + (view.tag as EmoteEntity).name
            }

            override fun upPress(view: View) {
                presses += "up"
            }

            override fun cancel() {
                presses += "cancel"
            }
        })
        tab.supportAPng = true
        tab.setData()
        val grid = tab.getChildAt(0) as RecyclerView
        Backend.await { grid.childCount == 8 }
        val cell = grid.getChildAt(0)
        val emote = cell.findViewById<CustomEmoteView>(R.id.emoji_view)
        val entity = emote.tag as EmoteEntity
        assertEquals("emoji_smile", entity.name)
        assertNotNull(emote.drawable)
        // The first emoji is drawn but still shows its download icon, which marks it as needing a
        // download.
        assertEquals(View.VISIBLE, cell.findViewById<View>(R.id.download_image).visibility)

        // the emoji CDN (cdn.example) is played by the backend stand-in, reached as the device's proxy
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Serves the PNG at the path the emoji download asks for.
        Backend.server.area(FileArea::class.java).put("emoji/emoji_smile.png", png, "image/png")
        // Gives the emoji cache directory StatFs figures, with 1000 blocks in total, free and
        // available.
        ShadowStatFs.registerStats(File(AppDirUtils.getCatchEmoji()), 1000, 1000, 1000)
        // Routes plain HTTP through the local server as its proxy. The finally block clears both
        // properties so later code connects directly.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", URI(Backend.server.baseUrl()).port.toString())
        try {
            touch(emote, MotionEvent.ACTION_DOWN)
            touch(emote, MotionEvent.ACTION_UP)
            // A tap on an emoji that needs a download starts the download instead of a click. The
            // wait ends once the file is in place and no download is running.
            Backend.await { !entity.needDownload() && !entity.downloading }
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
        assertTrue(entity.filePath.readBytes().contentEquals(png))
        assertEquals(View.GONE, cell.findViewById<View>(R.id.download_image).visibility)
        assertEquals(View.GONE, cell.findViewById<View>(R.id.download_lottie).visibility)
        // The tap that downloaded did not reach the click listener.
        assertTrue(clicks.isEmpty())

        // now taps and long presses reach the host
        touch(emote, MotionEvent.ACTION_DOWN)
        touch(emote, MotionEvent.ACTION_UP)
        assertEquals(listOf("emoji_smile"), clicks)
        touch(emote, MotionEvent.ACTION_DOWN)
        // Holds the finger down for 250 ms of main-looper time, which is long enough for the long
        // press to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        touch(emote, MotionEvent.ACTION_UP)
        assertEquals(listOf("long emoji_smile", "up"), presses)
        // The long press and its release did not also count as a click.
        assertEquals(1, clicks.size)

        // an emoji still to download: a long press does nothing
        val other = grid.getChildAt(1).findViewById<CustomEmoteView>(R.id.emoji_view)
        touch(other, MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        // The count stays at 2, so holding an emoji that is not yet downloaded fires no long
        // press, and it starts no download either.
        assertEquals(2, presses.size)
        assertFalse((other.tag as EmoteEntity).downloading)
    }
}
