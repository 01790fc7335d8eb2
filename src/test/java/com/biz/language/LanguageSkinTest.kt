/*
 * Tests LanguageController switching through a skinned screen. A switch changes string lookups,
 * the stored language choice, the skin's Arabic and RTL state and the texts of already-open views,
 * and it notifies LanguageNotification observers. SkinnedActivity installs the skin delegate, so
 * the views it inflates are skin widgets. switchTo runs checkLanguage, then pumps the main looper
 * until the callback reports and once more, so posted view updates land before any assertion.
 */
package com.biz.language

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.SkinAppCompatDelegateImpl
import com.biz.skinlib.SkinKit
import com.biz.skinlib.Skinable
import com.biz.skinlib.widget.SkinCompatTextView
import com.biz.utils.TypefaceUtils
import com.biz.utils.kv.KVDelegate
import com.biz.widget.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A skinned screen, as the gallery and room screens declare theirs. */
@Skinable
class SkinnedActivity : AppCompatActivity() {
    /**
     * The skin delegate is what makes inflated TextViews come out as SkinCompatTextView, as the
     * test asserts.
     */
    override fun getDelegate(): AppCompatDelegate = SkinAppCompatDelegateImpl.get(this, this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_tips)
    }
}

@RunWith(RobolectricTestRunner::class)
class LanguageSkinTest {

    /**
     * Bounded by 5 s of wall-clock time. On timeout it returns quietly, and the caller's
     * assertions report the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Returns null if the callback did not arrive within 5 s. The extra idle after the callback
     * lets the views pick up the new strings and direction.
     */
    private fun switchTo(code: String): Boolean? {
        var result: Boolean? = null
        LanguageController.getInstance().checkLanguage(code, object : LanguageController.Callback {
            override fun suc(success: Boolean) { result = success }
        })
        idleUntil { result != null }
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun switchingLanguageChangesStringsAndSkinAndNotifiesObservers() {
        val app = RuntimeEnvironment.getApplication()
        val language = LanguageController.getInstance()
        // Before any switch the string comes from the app's resources.
        assertEquals("OK", language.getString(R.string.widget_ok))

        val activity = Robolectric.buildActivity(SkinnedActivity::class.java).setup().get()
        val ok = activity.findViewById<TextView>(R.id.ok)
        assertTrue(ok is SkinCompatTextView)
        assertEquals("OK", ok.text)
        // assertSame: the view's typeface is the same instance TypefaceUtils.load returns for the
        // asset, not merely an equal font.
        assertSame(TypefaceUtils.load(app.assets, "fonts/gilroy.otf"), ok.typeface)
        assertFalse(SkinKit.getInstance().isAr)

        val events = mutableListOf<Int>()
        // The observer is registered under the test's name and removed in the finally block, so a
        // failing assertion does not leave it registered.
        LanguageNotification.addObserve("LanguageSkinTest", LanguageObserve { event, _ -> events += event })
        try {
            // the Arabic pack from assets: strings, the stored choice, RTL skin on open screens
            assertEquals(true, switchTo("ar"))
            // Exactly one event, with value 1, after the Arabic switch.
            assertEquals(listOf(1), events)
            assertEquals("ar", language.lang)
            assertEquals("موافق", language.getString(R.string.widget_ok))
            assertEquals("ar", KVDelegate.getInstance().getString(LocalConst.CURRENT_LOCAL, ""))
            assertTrue(SkinKit.getInstance().isAr)
            assertEquals("موافق", ok.text)
            assertEquals(View.LAYOUT_DIRECTION_RTL, ok.layoutDirection)

            // English has no pack: its table is empty and texts come from resources again
            switchTo("en")
            assertEquals("OK", language.getString(R.string.widget_ok))
            assertEquals("OK", ok.text)
            assertFalse(SkinKit.getInstance().isAr)
            // a code outside the language list loads nothing
            assertEquals(false, switchTo("xx"))
            // Three events after three switches, so the en and xx switches added two between them,
            // the failed one included.
            assertEquals(3, events.size)
        } finally {
            LanguageNotification.removeObserve("LanguageSkinTest")
        }
    }
}
