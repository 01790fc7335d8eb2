package com.biz.yuanyue

import android.content.Intent
import com.biz.yuanyue.activity.MainActivity
import com.biz.yuanyue.kit.AppKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun launcherStartsThroughTheApplicationAndShowsHome() {
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, AppKit.getContext())

        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertNotNull(activity.findViewById(R.id.home_container))
    }
}
