/*
 * Checks that the launcher entry follows the session held in AppManager. With no user info,
 * MainActivity is finishing right after setup and has started ScrollLoginActivity. With a user
 * whose t_id is 1, a second, fresh MainActivity stays open and shows R.id.home_container.
 */
package com.biz.yuanyue

import android.content.Intent
import com.biz.yuanyue.activity.MainActivity
import com.biz.yuanyue.activity.ScrollLoginActivity
import com.biz.yuanyue.base.AppManager
import com.biz.yuanyue.bean.ChatUserInfo
import com.biz.yuanyue.kit.AppKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun launcherShowsLoginWithoutSessionAndHomeWithOne() {
        val app = RuntimeEnvironment.getApplication() as App
        // Robolectric's Application is also what AppKit returns as its context, so app code that
        // gets its context through AppKit sees this test's App.
        assertSame(app, AppKit.getContext())

        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        AppManager.getInstance().userInfo = null
        // setup() drives the Activity from onCreate through onResume, so the session has to be set
        // before each build.
        val login = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertTrue(login.isFinishing)
        assertEquals(ScrollLoginActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)

        AppManager.getInstance().userInfo = ChatUserInfo().apply { t_id = 1 }
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertNotNull(activity.findViewById(R.id.home_container))
    }
}
