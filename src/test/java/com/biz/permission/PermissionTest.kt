/*
 * Checks that BizPermission routes granted permissions to onGranted and denied ones to onDeied.
 * First one granted camera request completes without prompting. Then a camera and microphone
 * request is answered by denying the microphone in the library's BridgeActivity. idleUntil drains
 * the main looper until the callbacks have run.
 */
package com.biz.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import com.yanzhenjie.permission.bridge.BridgeActivity
import com.biz.widget.ScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionTest {

    private fun idleUntil(done: () -> Boolean) {
        // Gives up after 5 seconds, leaving the assertions to fail.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun grantedPermissionsGoToOnGrantedAndDeniedOnesToOnDenied() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        // Camera is granted in the shadow application, so the first request needs no prompt.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val granted = mutableListOf<String>()
        val denied = mutableListOf<String>()
        BizPermission.with(activity).runtime().permission(Manifest.permission.CAMERA)
            .onGranted { granted += it }.onDeied { denied += it }.start()
        idleUntil { granted.isNotEmpty() }
        assertEquals(listOf(Manifest.permission.CAMERA), granted)
        assertEquals(emptyList<String>(), denied)

        // microphone not granted: the user is asked in the library's activity and says no
        granted.clear()
        BizPermission.with(activity).runtime().permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .onGranted { granted += it }.onDeied { denied += it }.start()
        // The bridge activity may start after start() returns, so this polls for it for up to 5
        // seconds.
        var ask = shadowOf(activity).nextStartedActivity
        val end = System.currentTimeMillis() + 5000
        while (ask == null && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            ask = shadowOf(activity).nextStartedActivity
        }
        // The started intent launches the BridgeActivity that handles the request.
        val bridge = Robolectric.buildActivity(BridgeActivity::class.java, ask).setup().get()
        // Answers request code 1 by denying the microphone.
        bridge.onRequestPermissionsResult(1, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        idleUntil { denied.isNotEmpty() && granted.isNotEmpty() }
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), denied)
        assertEquals(listOf(Manifest.permission.CAMERA), granted)
        // The denial is also reflected in the permission check.
        assertEquals(false, BizPermission.hasPermission(activity, Manifest.permission.RECORD_AUDIO))
    }
}
