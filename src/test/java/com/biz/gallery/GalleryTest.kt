/*
 * Runs the gallery's screens under Robolectric against a TestMediaStore provider registered under
 * the media store authority, with the camera and storage permissions granted before each test. The
 * tests cover the album query and folder popup, a camera capture with and without the crop
 * activity, the preview pager's counter, and the crop fragments hosted in CropHostActivity.
 * CropHostActivity records each result path. idleUntil waits for asynchronous work by running the
 * main looper for up to 5 seconds. size reads an image file's dimensions without decoding its
 * pixels.
 */
package com.biz.gallery

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.biz.gallery.album.PhotoAlbumActivity
import com.biz.gallery.bean.AlbumDirectory
import com.biz.gallery.crop.CropImageActivity
import com.biz.gallery.preview.PreviewActivity
import com.biz.gallery.service.CropImageCallback
import com.github.chrisbanes.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Hosts the crop fragments as the room-cover screen does, receiving their result. */
class CropHostActivity : AppCompatActivity(), CropImageCallback {
    /**
     * Gets one entry per onCrop, in order. The back press in the test shows that an empty string
     * is recorded too.
     */
    val crops = mutableListOf<String?>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A plain FrameLayout carrying the CONTAINER id is the place the tests add fragments to.
        setContentView(FrameLayout(this).apply { id = CONTAINER })
    }
    override fun onCrop(filePath: String?, realDegree: Int) { crops += filePath }
    companion object { const val CONTAINER = 0x7f0f0002 }
}

@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var media: TestMediaStore

    @Before
    fun setUp() {
        // Registered again before each test, so images added in one test start from a fresh
        // provider.
        media = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun idleUntil(done: () -> Boolean) {
        // Polls for at most 5 s. Between checks it idles the main looper and sleeps 5 ms so that
        // background threads can post their results. It returns even if done never turned true,
        // which leaves the failure to the assertions.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * inJustDecodeBounds fills only outWidth and outHeight, which come back as a (width, height)
     * pair.
     */
    private fun size(path: String) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(path, it) }.let { it.outWidth to it.outHeight }

    @Test
    fun albumListsFoldersAndTheGridPicksAPhoto() {
        media.addImage("Camera", "a", 40, 40, 100)
        media.addImage("Screenshots", "b", 40, 40, 200)
        val newest = media.addImage("Camera", "c", 40, 40, 300)

        var directories: List<AlbumDirectory>? = null
        GalleryRouter.getAlbum(GalleryConst.MEDIA_TYPE_IMAGE) { directories = it }
        idleUntil { directories != null }
        // The all-photos directory comes first, then the folders. The counts 3, 2 and 1 are all
        // photos, Camera (a and c) and Screenshots (b).
        assertEquals(listOf(GalleryConst.DIRECTORY_ID_ALL, "Camera", "Screenshots"), directories!!.map { it.id })
        assertEquals(listOf(3, 2, 1), directories!!.map { it.medias.size })
        // The all-photos cover is the image this test calls newest.
        assertEquals(newest, directories!![0].coverPath)

        val album = Robolectric.buildActivity(PhotoAlbumActivity::class.java).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.rv_video_album)
        idleUntil { grid.adapter!!.itemCount == 3 }
        assertEquals("Photo", album.findViewById<TextView>(R.id.tv_select_folder).text)

        // the folder popup lists each folder with its count; choosing one shows its photos
        album.findViewById<View>(R.id.tv_select_folder).performClick()
        // The folder button opens a PopupWindow. Its list has to be measured and laid out by hand
        // before view holders exist.
        val popup = shadowOf(app).latestPopupWindow!!
        val folders = popup.contentView.findViewById<RecyclerView>(R.id.rcv)
        folders.measure(0, 0); folders.layout(0, 0, 720, 1000)
        // Position 2 is Screenshots, after all photos and Camera, in the same order as the
        // directory list above.
        val row = folders.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Screenshots", row.findViewById<TextView>(R.id.tv_folder_name).text)
        assertEquals("1", row.findViewById<TextView>(R.id.tv_folder_count).text)
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, grid.adapter!!.itemCount)
        assertEquals("Screenshots", album.findViewById<TextView>(R.id.tv_select_folder).text)

        grid.measure(0, 0); grid.layout(0, 0, 720, 1000)
        // Picking the single Screenshots photo and pressing next ends the album with RESULT_OK and
        // the file path in the filename extra.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        album.findViewById<View>(R.id.tv_recorder_album_next).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(album).resultCode)
        assertTrue(shadowOf(album).resultIntent.getStringExtra("filename")!!.endsWith("Screenshots/b.png"))
    }

    /** Runs the camera step of TransparentActivity: the "camera app" writes a w x h photo. */
    private fun takePhoto(needCrop: Boolean): TransparentActivity {
        // TYPE_TAKE makes TransparentActivity start the camera, and NEED_CROP decides whether a
        // crop request follows.
        val host = Robolectric.buildActivity(TransparentActivity::class.java,
            Intent().putExtra(GalleryConst.TPYE, GalleryConst.TYPE_TAKE).putExtra(GalleryConst.NEED_CROP, needCrop)).setup().get()
        var camera: Intent? = null
        // Keeps the first intent it sees, because nextStartedActivityForResult takes it off the
        // queue. The loop runs until the camera request has been started.
        idleUntil { camera = camera ?: shadowOf(host).nextStartedActivityForResult?.intent; camera != null }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera!!.action)
        val output = camera!!.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Acts as the camera app by writing a 120 x 60 JPEG to the EXTRA_OUTPUT uri before it
        // reports RESULT_OK.
        app.contentResolver.openOutputStream(output)!!.use {
            android.graphics.Bitmap.createBitmap(120, 60, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null)
        return host
    }

    @Test
    fun cameraPhotoComesBackAndCanBeCroppedOval() {
        val plain = takePhoto(needCrop = false)
        idleUntil { plain.isFinishing }
        val photo = shadowOf(plain).resultIntent.getStringExtra(GalleryConst.RESULT)!!
        // Without a crop, the result is the photo as taken, at 120 x 60.
        assertEquals(120 to 60, size(photo))

        val cropping = takePhoto(needCrop = true)
        var cropRequest: Intent? = null
        // With a crop, the camera result leads to a crop request instead of a finish.
        idleUntil { cropRequest = shadowOf(cropping).nextStartedActivityForResult?.intent; cropRequest != null }
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest).setup().get()
        crop.findViewById<View>(R.id.crop_image_confirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        // Hands the crop activity's result back to the activity that took the photo, which then
        // returns the cropped path.
        shadowOf(cropping).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).resultIntent)
        val cropped = shadowOf(cropping).resultIntent.getStringExtra(GalleryConst.RESULT)!!
        assertTrue(File(cropped).exists())
        // The 120 x 60 photo comes back as a 60 x 60 square, as tall as the photo.
        assertEquals(60 to 60, size(cropped))
        assertTrue(cropping.isFinishing)
    }

    @Test
    fun previewPagesThroughPhotosWithACounter() {
        val list = arrayListOf("/a.jpg", "/b.jpg", "/c.jpg")
        // Opens the preview at /b.jpg, which is index 1 of 3. The counter is one-based, so it
        // reads "2/3".
        GalleryRouter.prePhoto(Bundle().apply { putString(GalleryConst.IMAGE_PATH, "/b.jpg"); putStringArrayList(GalleryConst.IMAGE_LIST, list) })
        val intent = shadowOf(app).nextStartedActivity
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2/3", (preview.findViewById<View>(R.id.preview_position) as TextView).text)
        val pager = preview.findViewById<View>(R.id.preview_pager) as ViewPager2
        assertEquals(1, pager.currentItem)
        // Jumping to page 2 without animation moves the counter to "3/3".
        pager.setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("3/3", (preview.findViewById<View>(R.id.preview_position) as TextView).text)
        // ViewPager2's first child is its RecyclerView, and the page at position 2 is a PhotoView.
        assertNotNull((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView as? PhotoView)
    }

    @Test
    fun roomCoverAndSquareCropsComeBackCropped() {
        // A 200 x 100 image in the Camera folder.
        val picture = media.addImage("Camera", "cover", 200, 100, 100)
        val host = Robolectric.buildActivity(CropHostActivity::class.java).setup().get()
        val cover = GalleryRouter.getCropImageFragment(Bundle().apply {
            putString(GalleryConst.FILE_PATH, picture); putBoolean(GalleryConst.CROP_ROUND, false)
        })
        // commitNow attaches the fragment at once, so requireView works straight after.
        host.supportFragmentManager.beginTransaction().add(CropHostActivity.CONTAINER, cover).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        cover.requireView().findViewById<View>(R.id.confirm).performClick()
        idleUntil { host.crops.isNotEmpty() }
        // Confirming without CROP_ROUND gives a 100 x 100 crop of the 200 x 100 picture.
        assertEquals(100 to 100, size(host.crops[0]!!))
        cover.requireView().findViewById<View>(R.id.back).performClick()
        // Back reports an empty path rather than null.
        assertEquals("", host.crops[1])

        val square = GalleryRouter.getSquare(Bundle().apply { putString(GalleryConst.FILE_PATH, picture) })
        host.supportFragmentManager.beginTransaction().add(CropHostActivity.CONTAINER, square).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        square.requireView().findViewById<View>(R.id.confirm).performClick()
        // Waits for the third result, which comes from the square crop.
        idleUntil { host.crops.size == 3 }
        assertEquals(100 to 100, size(host.crops[2]!!))
        // After its confirm, the square fragment is no longer added to the host.
        assertFalse(square.isAdded)
    }
}
