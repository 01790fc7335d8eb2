/*
 * Exercises LocationUtils registered with TYPE_BAIDU against Robolectric's LocationManager shadow,
 * with fixes fed in as simulated GPS locations. The test checks three things in turn: a fix
 * reaches an added listener and is kept as the current location; with every provider disabled,
 * locationNow reports (-1, -1); and LocationHelper's one-shot request reports true once a fix
 * arrives. Between the phases, stopLocation and the provider switches reset the state.
 */
package com.biz.location

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import com.biz.yuanyue.helper.LocationHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTest {

    @Test
    fun deviceLocationReachesListenersThroughTheBaiduStandIn() {
        val app = RuntimeEnvironment.getApplication()
        // Both location permissions are granted before LocationUtils is registered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only GPS is enabled, and simulated fixes come from the GPS provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)

        val fixes = mutableListOf<Pair<Double, Double>>()
        val utils = LocationUtils.getInstance()
        utils.register(LocationConfig.Builder().setContext(app).setType(LocationConfig.TYPE_BAIDU)
            .setModel(LocationConfig.MODEL_HIGHT_ACCURACY).setScanSpan(0).build())
        utils.addLocationListener(object : ILocationlistener {
            override fun onLocation(location: Location) { fixes += location.lat to location.lng }
            override fun onError(id: Int, errorMsg: String?) {}
        })
        // Sends the same fix at 24.7, 46.7 on every pass, each stamped with the current time,
        // until done holds or 5 s of real time pass.
        fun fixUntil(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 5000
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(manager).simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).apply {
                    latitude = 24.7; longitude = 46.7; accuracy = 5f
                    time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
                })
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
        }
        fixUntil { fixes.isNotEmpty() }
        assertEquals(24.7 to 46.7, fixes.first())
        // After the fix the utility's current location holds the same longitude.
        assertEquals(46.7, utils.location.lng, 0.0)

        // without any enabled provider a fix request fails as (-1, -1)
        utils.stopLocation()
        // With GPS now disabled as well, no provider is enabled.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        fixes.clear()
        // fixes was cleared, so the first entry after this is the error result.
        utils.addLocationListener(object : ILocationlistener {
            override fun onLocation(location: Location) { fixes += location.lat to location.lng }
            override fun onError(id: Int, errorMsg: String?) {}
        })
        utils.locationNow()
        // Read right after locationNow returns, so the (-1, -1) result has to be delivered
        // synchronously.
        assertEquals(-1.0 to -1.0, fixes.first())

        // the app's one-fix helper stops listening on its fix, and hears it
        utils.stopLocation()
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val located = mutableListOf<Boolean>()
        // The callback's boolean is collected, and exactly one true is expected once a fix has
        // been simulated.
        LocationHelper.get().getLocation { located += it }
        fixUntil { located.isNotEmpty() }
        assertEquals(listOf(true), located)
    }
}
