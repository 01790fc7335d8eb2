package com.biz.yuanyue

import android.app.Application
import com.biz.yuanyue.kit.AppKit

/**
 * The program's Application: sets up each package's kit at start.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppKit.getInstance().init(this)
    }
}
