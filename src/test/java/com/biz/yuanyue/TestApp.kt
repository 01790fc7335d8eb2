package com.biz.yuanyue

/**
 * The app as every test runs it (Robolectric picks Test<application class> by name): this
 * sandbox's backend stand-in is started and the server settings point at it before App reads
 * them, whichever test class is the sandbox's first (the network setup made then is kept).
 */
class TestApp : App() {
    override fun onCreate() {
        Backend.start()
        super.onCreate()
    }
}
