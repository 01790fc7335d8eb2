/*
 * Pins down the return values of the shared helpers under a fixed 360×640 dp xhdpi screen, so
 * density is 2. The helpers covered are dp to px, layout params, click throttling, Gson, files,
 * and number and time formatting. The click-throttle test first rewrites static fields by
 * reflection, because those times outlive a single test. The other tests call each helper directly
 * and compare its result.
 */
package com.biz.utils

import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Rules of the helpers the rest of the tree leans on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HelpersRulesTest {

    @Test
    fun dpPxAndScreenSize() {
        // At density 2, 10 dp is 20 px and 1.5 dp is 3 px. 0.2 dp (0.4 px) still gives 1 px, and
        // only 0 gives 0.
        assertEquals(20, UIUtils.getPixels(10))
        assertEquals(3, UIUtils.getPixels(1.5f))
        assertEquals(1, UIUtils.getPixels(0.2f))
        assertEquals(0, UIUtils.getPixels(0))
        assertEquals(10, UIUtils.getDips(20))
        assertEquals(30, 15.dp)
        assertEquals(30, getDp(15))
        // Screen size in px is the qualifier's dp times 2: 360 becomes 720 and 640 becomes 1280.
        assertEquals(720, UIUtils.getScreenWidth())
        assertEquals(1280, UIUtils.getScreenHeight())
        assertTrue(UIUtils.isPortrait())
        assertFalse(UIUtils.isFullScreen())

        val frame = LayoutUtils.createFrame(LayoutUtils.MATCH_PARENT, 10f, 0, 1f, 2f, 3f, 4f)
        // MATCH_PARENT (-1) passes through unscaled, while the 10 dp height and the 1, 2, 3, 4 dp
        // margins are doubled.
        assertEquals(listOf(-1, 20, 2, 4, 6, 8), listOf(frame.width, frame.height, frame.leftMargin, frame.topMargin, frame.rightMargin, frame.bottomMargin))
        val origin = LayoutUtils.createOriginFrame(100, LayoutUtils.WRAP_CONTENT)
        // createOriginFrame takes px as given: 100 stays 100 and WRAP_CONTENT stays -2.
        assertEquals(listOf(100, -2), listOf(origin.width, origin.height))
    }

    @Test
    fun clickThrottlingWindowsAreSeparate() {
        // other tests may have clicked (the times are static): start from no earlier click
        listOf("sLastShortest", "sLastShort", "sLastNormal").forEach {
            // Long.MIN_VALUE as the last click time puts any first click outside its window.
            ClickValidUtil::class.java.getDeclaredField(it).apply { isAccessible = true }.setLong(null, Long.MIN_VALUE)
        }
        assertTrue(ClickValidUtil.clickValidShort())
        assertFalse(ClickValidUtil.clickValidShort())
        // The shortest window keeps its own time, so a click the short window just refused still
        // passes here.
        assertTrue(ClickValidUtil.clickValiShortest())
        ShadowSystemClock.advanceBy(Duration.ofMillis(300))
        assertTrue(ClickValidUtil.clickValiShortest())
        // After 300 ms the shortest window has passed but the short one has not; at 500 ms in
        // total it has.
        assertFalse(ClickValidUtil.clickValidShort())
        ShadowSystemClock.advanceBy(Duration.ofMillis(200))
        assertTrue(ClickValidUtil.clickValidShort())
        assertTrue(ClickValidUtil.clickValidNormal())
        ShadowSystemClock.advanceBy(Duration.ofMillis(999))
        // 999 ms after a normal click is still inside its window.
        assertFalse(ClickValidUtil.clickValidNormal())
    }

    data class Seat(val index: Int, val uid: String?)

    @Test
    fun jsonNullAndBadInputGiveNull() {
        assertNull(GsonUtils.fromJson(null, Seat::class.java))
        /**
         * Null and truncated JSON both give null rather than throwing.
         */
        assertNull(GsonUtils.fromJson("{index:", Seat::class.java))
        assertEquals(Seat(2, "u"), GsonUtils.fromJson(GsonUtils.toJson(Seat(2, "u")), Seat::class.java))
        val list = GsonUtils.fromJson<List<Seat>>("""[{"index":1},{"index":2,"uid":"x"}]""", object : TypeToken<List<Seat>>() {}.type)
        /**
         * A missing uid key becomes null in the data class.
         */
        assertEquals(listOf(Seat(1, null), Seat(2, "x")), list)
    }

    @Test
    fun fileCopyUnzipAndDelete() {
        val root = File(RuntimeEnvironment.getApplication().cacheDir, "files-test")
        val zip = File(root, "pack.zip")
        root.mkdirs()
        ZipOutputStream(zip.outputStream()).use { out ->
            out.putNextEntry(ZipEntry("pack/config.json")); out.write("{}".toByteArray())
            out.putNextEntry(ZipEntry("pack/img/a.png")); out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()))
        }
        val dest = File(root, "out")
        // With false the archive stays in place, and entries keep their folder paths under dest.
        assertTrue(FileUtils.unzip("", zip.path, dest.path, false))
        assertEquals("{}", FileUtils.readStr(File(dest, "pack/config.json")))
        // getPicType recognises the type from the leading PNG signature bytes of the stream.
        assertEquals("png", File(dest, "pack/img/a.png").inputStream().use { FileUtils.getPicType(it) })
        assertTrue(zip.exists())
        // A missing archive gives false, not an exception.
        assertFalse(FileUtils.unzip("", File(root, "missing.zip").path, dest.path, true))

        val copy = File(root, "copy.json")
        FileUtils.copyFile(File(dest, "pack/config.json"), copy)
        assertEquals("{}", copy.readText())
        assertTrue(FileUtils.writeToFile("x".toByteArray(), copy.path, true))
        // true appends to the existing content.
        assertEquals("{}x", copy.readText())

        FileUtils.deleteAllFilesSafely(dest)
        assertFalse(dest.exists())
        // With true the archive is deleted after a successful unzip.
        assertTrue(FileUtils.unzip("", zip.path, dest.path, true))
        assertFalse(zip.exists())
        FileUtils.deleteFile(root.path)
        assertFalse(FileUtils.isFilePathExist(root.path))
    }

    @Test
    fun stringAndTimeFormatting() {
        assertEquals("999", StringUtils.handleNumberUnit4SeatHeat("999", "en"))
        // Thousands are cut, not rounded, to at most two decimals, with trailing zeros dropped.
        // 1005 gives 1K, and 1999 gives 1.99K rather than 2K.
        assertEquals("1K", StringUtils.handleNumberUnit4SeatHeat("1005", "en"))
        assertEquals("1.2K", StringUtils.handleNumberUnit4SeatHeat("1200", "en"))
        assertEquals("1.99K", StringUtils.handleNumberUnit4SeatHeat("1999", "en"))
        // The language code picks the decimal mark: vi uses a comma.
        assertEquals("1,2K", StringUtils.handleNumberUnit4SeatHeat("1200", "vi"))
        assertEquals("2.5M", StringUtils.handleNumberUnit4SeatHeat("2500000", "en"))
        assertEquals("999.9B+", StringUtils.handleNumberUnit4SeatHeat("999900000000", "en"))
        assertEquals("1000B", StringUtils.handleNumUnit4Farm("1000000000000", "en"))
        assertEquals("0", StringUtils.handleNumberUnit4SeatHeat(null, "en"))
        assertEquals("1,234,567", 1234567L.thousandsUnit("en"))
        // 1048576 bytes is exactly 1 MB, printed with two decimals, while 1000 bytes prints as
        // 0MB.
        assertEquals("1.00MB", StringUtils.getDownloadFormatSize(1048576))
        assertEquals("0MB", StringUtils.getDownloadFormatSize(1000))
        assertEquals("ab", StringUtils.subStringLength("abc", 2))
        // Tabs, CR and LF are dropped; the plain space stays.
        assertEquals("ab c", RegularUtils.replaceBlank("a\tb c\r\n"))
        assertNull(RegularUtils.replaceBlank(null))
        assertEquals(android.graphics.Color.rgb(255, 128, 0), "255, 128, 0".rgbColor())
        // Two parts instead of three give -1.
        assertEquals(-1, "1,2".rgbColor())
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.getMD5("abc"))
        var seen = 0
        assertNull(emptyList<Int>().case { isNotEmpty() }?.then { seen += size })
        assertEquals(listOf(4, 5), listOf(4, 5).case { isNotEmpty() }?.then { seen += size })
        // case on an empty list gives null, so then is skipped. On [4, 5], then runs (seen = 2)
        // and returns the list. case_ fails for 7, so then is skipped and elze runs with 7 (seen =
        // 9), and the chain yields 7.
        val value: Int = 7.case_ { it > 9 }.then { seen += 100 }.elze { seen += it }
        assertEquals(7, value)
        assertEquals(9, seen)

        assertEquals("2:05", TimeUtils.getMusicSeekTime(125000))
        // Minutes are not folded into hours: 3700 s is 61 min 40 s.
        assertEquals("61:40", TimeUtils.getMusicSeekTime(3700000))
        // days start at midnight UTC+8: 15:59:59 UTC and 16:00 UTC fall on different days
        assertTrue(TimeUtils.isSameDay(0, 57599000))
        assertFalse(TimeUtils.isSameDay(57599000, 57600000))
        TimeUtils.updateTime(1000)
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500))
        // updateTime's 1000 is read as seconds: 1000 × 1000 ms plus the 1500 ms the shadow clock
        // advanced gives 1001500.
        assertEquals(1001500, TimeUtils.getServerTime())
    }
}
