package com.biz.yuanyue

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import com.biz.language.LanguageConfig
import com.biz.language.LanguageController
import com.biz.language.LanguageNotification
import com.biz.language.LanguageObserve
import com.biz.skinlib.SkinKit
import com.biz.utils.UtilKit
import com.biz.utils.kv.KVDelegate
import com.biz.utils.net.CustomNetworkCallback
import com.biz.yuanyue.kit.AppKit

/**
 * The program's Application: sets up each package's kit at start.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppKit.getInstance().init(this)
        // utils first: the other kits read UtilKit.context and the key-value store
        UtilKit.context = this
        KVDelegate.getInstance()
        // network changes reach NetNoticeCentre's listeners
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerNetworkCallback(NetworkRequest.Builder().build(), CustomNetworkCallback())
        // language before any getString; the skin (RTL, texts of skin views) follows the language
        LanguageController.init(LanguageConfig().build { it.languageList = R.raw.language_list })
        SkinKit.getInstance().register(this)
        SkinKit.getInstance().setLanguageListener { name, id -> LanguageController.getInstance().getString(name, id) }
        applyLanguageToSkin()
        LanguageNotification.addObserve("App", LanguageObserve { _, _ ->
            applyLanguageToSkin()
            SkinKit.getInstance().notifiChange()
        })
    }

    private fun applyLanguageToSkin() {
        val lang = LanguageController.getInstance().lang
        SkinKit.getInstance().setConfig(SkinKit.getInstance().configBuilder.setLang(lang).setRtl(lang == "ar").build())
    }
}
