package com.biz.yuanyue

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.provider.Settings
import android.widget.ImageView
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.biz.chatapi.ChatRouter
import com.biz.chatapi.im.IMConfig
import com.biz.gallery.GalleryKit
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageConfig
import com.biz.language.LanguageController
import com.biz.language.LanguageNotification
import com.biz.language.LanguageObserve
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
import com.biz.roomapi.router.RoomRouter
import com.biz.skinlib.SkinKit
import com.biz.statistic.StatisticsConfig
import com.biz.statistic.db.StatisticOBController
import com.biz.utils.AppDirUtils
import com.biz.utils.DeviceUtils
import com.biz.utils.PackageUtils
import com.biz.utils.UtilKit
import com.biz.utils.kv.KVDelegate
import com.biz.utils.module_log.LogUtils
import com.biz.utils.net.CustomNetworkCallback
import com.biz.widget.AvatarView
import com.biz.yuanyue.base.AppManager
import com.biz.yuanyue.base.HttpLoggingInterceptor
import com.biz.yuanyue.crypto.AppCryptoHandler
import com.biz.yuanyue.db.ObjectBoxManager
import com.biz.yuanyue.helper.SharedPreferenceHelper
import com.biz.yuanyue.kit.AppKit
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.OkHttpClient

/**
 * The program's Application: sets up each package's kit at start.
 */
open class App : Application() {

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
        // pay: the caches of unconsumed and unverified purchases (ObjectBox store "pay") and the pay log
        val payStore = MyObjectBox.builder().androidContext(this).name("pay").build()
        PurchaseCacheController.instance.setBox(payStore)
        ConsumeCacheController.instance.setBox(payStore)
        PayConfig.logCallback = LogCallback { LogUtils.i(PayClient.TAG, it.joinToString(" ")) }
        // statistics: what every event carries, then the store the events wait in until sent
        StatisticsConfig.appId = packageName
        StatisticsConfig.deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        StatisticsConfig.commonParams = hashMapOf("model" to DeviceUtils.getModle(), "version" to PackageUtils.getVersionName())
        StatisticOBController.getInstance().init(this, com.biz.statistic.entity.MyObjectBox.builder())
        // language before any getString; the skin (RTL, texts of skin views) follows the language
        LanguageController.init(LanguageConfig().build { it.languageList = R.raw.language_list })
        SkinKit.getInstance().register(this)
        SkinKit.getInstance().setLanguageListener { name, id -> LanguageController.getInstance().getString(name, id) }
        applyLanguageToSkin()
        LanguageNotification.addObserve("App", LanguageObserve { _, _ ->
            applyLanguageToSkin()
            SkinKit.getInstance().notifiChange()
        })
        GalleryKit.setContext(this)
        // avatars round, headgear frames as they are
        AvatarView.loadImage = object : AvatarView.LoadImageCallback {
            override fun loadImage(view: ImageView?, path: Any?, size: Int, type: Int) {
                val radius = if (type == AvatarView.TYPE_AVATAR) size / 2 else 0
                ImageLoaderUtil.loadImage(path?.toString(), 0, view, radius, false, 0)
            }
        }
        // routes: every @Route (README), then ARouter, which then finds its interceptor service
        registerRoutes()
        ARouter.init(this)
        // the room kit: RoomServiceImpl.init runs on this first lookup (ObjectBox store "room",
        // OLKit for web pages (initMK), RoomKit's context, gift effect texts)
        RoomRouter.getRoomService()
        // the local user cache (ObjectBox store "user_yuanyue")
        ObjectBoxManager.instance.init(this)
        // the account calls, with the debug HTTP log (on while AppKit.isDebug())
        OkHttpUtils.initClient(OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor()).build())
        // IM, then the saved session, whose user logs in to it; push
        ChatRouter.initIM(this, IMConfig(IM_APP_ID, "", serverUrl(), false))
        restoreSession()
        JPushInterface.init(this)
    }

    /** The saved session, if any, becomes the logged-in user (who logs in to the IM). */
    fun restoreSession() {
        SharedPreferenceHelper.getAccountInfo(this)?.let { AppManager.getInstance().userInfo = it }
    }

    /**
     * ARouter's own route scan reads the APK's dex files, which this host lacks: the route groups
     * that arouter-compiler made at build time from each @Route (kapt, module "app", app/pom.xml)
     * and ARouter's own ("arouterapi") are loaded here, before ARouter.init.
     */
    private fun registerRoutes() {
        for (module in arrayOf("arouterapi", "app")) {
            val root = runCatching { Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$$module") }
                .getOrNull() ?: continue
            val groups = HashMap<String, Class<out IRouteGroup>>()
            (root.getConstructor().newInstance() as IRouteRoot).loadInto(groups)
            groups.forEach { (name, group) -> LogisticsCenter.addRouteGroupDynamic(name, group.getConstructor().newInstance()) }
        }
    }

    private fun applyLanguageToSkin() {
        val lang = LanguageController.getInstance().lang
        SkinKit.getInstance().setConfig(SkinKit.getInstance().configBuilder.setLang(lang).setRtl(lang == "ar").build())
    }

    companion object {
        /** The setting (a system property) that holds the backend's address: tests and the start point it at the stand-in. */
        const val SERVER_SETTING = "yuanyue.server"

        /** The IM's app id (the IM stand-in takes any). */
        const val IM_APP_ID = "1400000000"

        /** The backend's base URL (no trailing slash), by default this machine. */
        fun serverUrl(): String = System.getProperty(SERVER_SETTING) ?: "http://127.0.0.1:8090"
    }
}
