package com.biz.yuanyue

import com.biz.server.ChatApiArea
import com.biz.server.StandInServer
import com.biz.yuanyue.util.RUtil
import java.util.function.UnaryOperator
import com.biz.yuanyue.crypto.ServerCrypto

/**
 * The backend stand-in for tests and the start: one StandInServer per test sandbox on loopback,
 * which the app's server setting points at. TestApp calls start() before App reads the setting;
 * the settings are JVM-wide and each sandbox has its own server, so start() points them at this
 * sandbox's server each time.
 */
object Backend {
    val server: StandInServer by lazy {
        StandInServer.start(ServerCrypto()).also {
            // the server's half of the account calls' param sealing
            System.setProperty(RUtil.PRIVATE_KEY_SETTING, ChatApiArea.PARAM_PRIVATE_KEY)
            it.area(ChatApiArea::class.java).paramDecoder = UnaryOperator { p -> RUtil.privateDecrypt(p) }
        }
    }

    @JvmStatic
    fun start(): StandInServer = server.also {
        System.setProperty(App.SERVER_SETTING, it.baseUrl())
        // the IM stand-in's relay
        System.setProperty("imsdk.server", it.baseUrl())
    }

    /** Idles the main looper until done() holds, for work that other threads finish (done() failing counts as not yet). */
    fun await(seconds: Long = 10, done: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000
        var failure: RuntimeException? = null
        while (!(try { done() } catch (e: RuntimeException) { failure = e; false })) {
            if (System.currentTimeMillis() >= until) throw IllegalStateException("timed out", failure)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
