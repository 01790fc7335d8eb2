package com.biz.yuanyue

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import com.biz.imageloader.ImageLoaderUtil
import com.biz.media.MediaKit
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.download.DownloadManager
import com.biz.netlib.http.HttpConfig
import com.biz.netlib.http.HttpLogger
import com.biz.netlib.interceptor.EncryptInterceptor
import com.biz.payclient.PayClient
import com.biz.payclient.config.LogCallback
import com.biz.payclient.config.PayConfig
import com.biz.payclient.data.db.ConsumeCacheController
import com.biz.payclient.data.db.PurchaseCacheController
import com.biz.payclient.data.db.bean.MyObjectBox
import com.biz.utils.AppDirUtils
import com.biz.utils.UtilKit
import com.biz.utils.kv.KVDelegate
import com.biz.utils.module_log.LogUtils
import com.biz.utils.net.CustomNetworkCallback
import com.biz.yuanyue.crypto.AppCryptoHandler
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
        // the backend, with request encryption, then images and downloads
        RetrofitFactory.init(
            HttpConfig().setBaseUrl(serverUrl())
                .addInterceptor(EncryptInterceptor(), HttpLogger.create())
                .setCryptoHandler(AppCryptoHandler())
                .setErrorHandler(AppNetErrorHandler())
                .setEcdhEncryption(true)
        )
        @Suppress("DEPRECATION")
        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        ImageLoaderUtil.init(ImageLoaderUtil.buildConfig(this, versionCode, AppDirUtils.getCatchImage()))
        DownloadManager.getInstance().init(this, object : DownloadManager.ReportCallback {
            override fun report(errorInfo: String, ip: String) = LogUtils.i(DownloadManager.TAG, "$errorInfo $ip")

            override fun downloadSuc(startProtocol: String, errorInfo: String, ip: String) =
                LogUtils.i(DownloadManager.TAG, "$startProtocol $errorInfo $ip")
        })
        // the voice engine's context; the room's join sets MediaKit up with the user
        MediaKit.setApplication(this)
        // pay: the caches of unconsumed and unverified purchases (ObjectBox store "pay"; where its
        // native library can't load, the caches stay off as before) and the pay log
        runCatching { MyObjectBox.builder().androidContext(this).name("pay").build() }
            .onSuccess { PurchaseCacheController.instance.setBox(it); ConsumeCacheController.instance.setBox(it) }
            .onFailure { LogUtils.w(it) }
        PayConfig.logCallback = LogCallback { LogUtils.i(PayClient.TAG, it.joinToString(" ")) }
    }

    companion object {
        /** The setting (a system property) that holds the backend's address: tests and the start point it at the stand-in. */
        const val SERVER_SETTING = "yuanyue.server"

        /** The backend's base URL (no trailing slash), by default this machine. */
        fun serverUrl(): String = System.getProperty(SERVER_SETTING) ?: "http://127.0.0.1:8090"
    }
}
