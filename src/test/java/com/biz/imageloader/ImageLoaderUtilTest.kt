/*
 * One Robolectric test that serves a red PNG from the test backend and loads it through
 * ImageLoaderUtil into a 40x40 ImageView with rounded corners. It checks that the placeholder
 * colour shows at once, that the loaded bitmap has a transparent corner and a red centre, and that
 * the image was written to the cache file that getImageFile returns.
 */
package com.biz.imageloader

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.biz.server.FileArea
import com.biz.utils.AppDirUtils
import com.biz.yuanyue.Backend
import com.bumptech.glide.Glide
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoaderUtilTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            // Starts the backend once for the class, before the image is stored on it.
            Backend.start()
        }
    }

    @Test
    fun loadsAnImageFromTheServerWithPlaceholderRoundedCornersAndCacheFile() {
        // Glide is one per process: start it afresh on this test's Application, as the app's start does
        Glide.tearDown()
        ImageLoaderUtil.init(ImageLoaderUtil.getConfiguration())
        // A 40x40 image of solid red, so any pixel that is not red, such as a transparent corner,
        // comes from the loader's processing.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val url = Backend.server.area(FileArea::class.java).put("avatar.png", png, "image/png")
        // Fixed 40x40 layout params give the load a target size matching the source.
        val view = ImageView(RuntimeEnvironment.getApplication()).apply {
            layoutParams = ViewGroup.LayoutParams(40, 40)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        // The corner radius is 10. The placeholder is in place synchronously, before the network
        // load finishes.
        ImageLoaderUtil.loadRoundImage(url, 0, view, 10, true, R.color.default_placeholder)
        // The expected colour 0xFFDDDDDD is what R.color.default_placeholder resolves to here.
        assertEquals(0xFFDDDDDD.toInt(), (view.drawable as ColorDrawable).color)

        Backend.await { view.drawable is BitmapDrawable }
        val shown = (view.drawable as BitmapDrawable).bitmap
        // With radius 10, the corner pixel (0, 0) falls outside the rounded shape and is
        // transparent, while the centre (20, 20) keeps the source red.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)))
        assertEquals(Color.RED, shown.getPixel(20, 20))
        // The cache file's name comes from getImageCacheFileName(url) inside the
        // AppDirUtils.getCatchImage folder.
        val cached = File(AppDirUtils.getCatchImage(), ImageLoaderUtil.getImageCacheFileName(url))
        assertTrue(cached.exists())
        // getImageFile(url, 0) resolves to that same file.
        assertEquals(cached, ImageLoaderUtil.getImageFile(url, 0))
    }
}
