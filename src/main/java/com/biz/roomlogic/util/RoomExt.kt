/*
 * Helpers for room screens: room-ID text, OLKit web-kit setup, number abbreviation with K/M/B
 * units, locale-aware digit grouping and a download-progress label. initMK builds one OLConfig
 * whose adapters forward image work to ImageLoaderUtil and downloads to DownloadManager, and whose
 * user agent comes from getMMUA. Most formatters read the language from LanguageController on
 * every call, so their output follows the current app language.
 */
package com.biz.roomlogic.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView

import com.biz.imageloader.ImageLoaderUtil
import com.biz.imageloader.ImageLoadingListener
import com.biz.language.LanguageController
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.download.DownloadManager
import com.biz.netlib.http.HttpClient
import com.biz.olweb.OLKit
import com.biz.olweb.config.DownloadListener
import com.biz.olweb.config.IDownloadServer
import com.biz.olweb.config.IImageLoader
import com.biz.olweb.config.ImageLoadCallback
import com.biz.olweb.config.InterceptConfig
import com.biz.olweb.config.OLConfig
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.utils.DeviceUtils
import com.biz.utils.NetUtils
import com.biz.utils.PackageUtils
import com.biz.utils.StringUtils
import com.biz.utils.module_log.LogUtils

import java.io.File
import java.text.NumberFormat
import java.util.Locale

/**
 * Takes the second dash-separated part, so "room-123-x" gives "ID:123". Without a dash get(1)
 * throws and the whole receiver is used, so "abc" gives "ID:abc". A null receiver gives "ID:null".
 */
fun String?.getRoomId(): String? {
    var roomId = this
    return try {
        roomId = "ID:${roomId?.split("-")?.get(1)}"
        roomId
    } catch (e: Throwable) {
        "ID:${this}"
    }
}

/**
 * The receiver is ignored unless RoomInfoHelper throws, in which case it is returned unchanged.
 */
fun String?.gerRoomIdUid(): String? {
    var roomId = this
    return try {
        roomId = RoomInfoHelper.getInstance().getRoomerID()
        roomId
    } catch (e: Throwable) {
        roomId
    }
}

fun initMK(context: Context) {
    // The web base URL is the API base URL plus "/v1/mk/". The debug, log and intranet flags all
    // follow LogUtils.isDebug().
    OLKit.init(
        OLConfig()
            .setBaseUrl(RetrofitFactory.getBaseUrl() + "/v1/mk/")
            .setImageLoader(object : IImageLoader {
                // Every image call passes 0 as the second argument to ImageLoaderUtil.
                // Asynchronous results reach OLKit through mkImageListener.
                override fun cacheImage(imageUrl: String, callback: ImageLoadCallback) {
                    ImageLoaderUtil.cacheImage(imageUrl, 0, mkImageListener(callback))
                }

                override fun syncLoadImage(imageUrl: String): Bitmap? {
                    return ImageLoaderUtil.loadImageSync(imageUrl, 0)
                }

                override fun getCacheImage(imageUrl: String): File? {
                    return ImageLoaderUtil.getImageFile(imageUrl, 0)
                }

                override fun loadImage(
                    imageKey: String,
                    imageView: ImageView,
                    roundPx: Int
                ) {
                    ImageLoaderUtil.loadRoundImage(imageKey, 0, imageView, roundPx, false)
                }

                override fun loadImage(imageKey: String, callback: ImageLoadCallback) {
                    ImageLoaderUtil.loadImage(imageKey, 0, mkImageListener(callback))
                }
            })
            .setInterceptConfig(object : InterceptConfig {
                // The regex must match the whole lower-cased host, so "roomweb.example" and
                // "a.roomweb2.example" pass but "roomweb.example.com" does not. Empty hosts are
                // rejected before the regex runs.
                override fun isHostInMoMoWhiteList(host: String): Boolean {
                    return if (TextUtils.isEmpty(host)) {
                        false
                    } else host.lowercase(Locale.getDefault()).matches("(.*\\.)?(roomweb\\.example|roomweb2\\.example)\$".toRegex())
                }

                // Web DNS and referee are both switched off for OLKit.
                override fun isEnableWebDns(): Boolean {
                    return false
                }

                override fun isEnableReferee(): Boolean {
                    return false
                }
            })
            .setClient(HttpClient.getInstance().okHttp)
            .setAppCameraDir("test")
            .setDebug(LogUtils.isDebug())
            .setEnableLog(LogUtils.isDebug())
            .setIntranet(LogUtils.isDebug())
            .setMKUA(getMMUA())
            .setContext(context)
            .setDownloadServer(object : IDownloadServer {
                override fun syncDownload(
                    url: String,
                    file: File,
                    params: Map<String, String>,
                    headers: Map<String, String>
                ) {

                }

                // Bridges netlib's download listener to OLKit's and forwards each event with the
                // same values.
                override fun startDownload(
                    source: String,
                    savePath: String,
                    fileName: String,
                    listener: DownloadListener
                ) {
                    DownloadManager.getInstance().startAsynDownload(source, savePath, fileName, object : com.biz.netlib.download.DownloadListener {
                        override fun onDownloadStart(uri: String, totalSize: Long) = listener.onDownloadStart(uri, totalSize)

                        override fun onDownloadFail(uri: String) = listener.onDownloadFail(uri)

                        override fun onDownloadFail(e: Exception?) = listener.onDownloadFail(e)

                        // netlib gives the total before the bytes so far, olweb the other way round
                        override fun onDownloadProgress(uri: String, progress: Int, maxSize: Long, downloadedSize: Long) =
                            listener.onDownloadProgress(uri, progress, downloadedSize, maxSize)

                        override fun onDownloadSuccess(uri: String, localPath: String, totalSize: Long) =
                            listener.onDownloadSuccess(uri, localPath, totalSize)
                    })
                }

                override fun pauseDownload(url: String) {
                    DownloadManager.getInstance().pauseDownload(url)
                }
            })
    )
}

/** OLKit's image callbacks on ImageLoaderUtil's loading listener. */
private fun mkImageListener(callback: ImageLoadCallback?) = object : ImageLoadingListener {
    // Start events are dropped, and cancellation is reported through onFailed like a load failure.
    // With a null callback every event is ignored.
    override fun onLoadingStarted(imageUri: String?, view: View?) {}

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: Any?) {
        callback?.onFailed(imageUri)
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        callback?.onFinished(imageUri, loadedImage)
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {
        callback?.onFailed(imageUri)
    }
}

/**
 * Starts with two spaces and joins fields with single spaces. The parenthesised part holds the
 * device model, the Android release, the default locale as language_country, and netType, which is
 * 1 on Wi-Fi and 0 otherwise.
 */
fun getMMUA(): String {
    val ua = StringBuilder()
    ua.append("  yuanYueKit/1.0.0") //UA标识
        .append(" lan/" + LanguageController.getInstance().lang) //用户当前的语言
        .append(" ").append("buildType/" + if (LogUtils.isDebug()) "debug" else "release") // debug/release
    //当前web的请求的域名
        .append(" ").append("domain/" + RetrofitFactory.getBaseUrl())
        //app的版本信息
        .append(" ").append("yuanYueWebView/" + PackageUtils.getVersionName() + " android/" + PackageUtils.getVersionCode() + "(${DeviceUtils.getModle()};android ${Build.VERSION.RELEASE};${Locale.getDefault().language}_${Locale.getDefault().country};channle;netType/${if (NetUtils.isWifi()) {1} else {0} })")
    return ua.toString()
}

/**
 * Below one million the digits are shown plainly. Larger values are truncated to two decimals via
 * floor: 2,345,678 gives floor(234.5678)/100 = 2.34, so "2.34M", and 5,678,900,000 gives "5.67B".
 * Double.toString keeps a trailing ".0", so 2,000,000 gives "2.0M".
 */
fun Long?.getGoldCount(): String {
    if (this == null) return "0"
    return if (this < 1000 * 1000) {
        return this.toString()
    } else if (this < 1000 * 1000 * 1000) {
        return ((if (this / (1000 * 1000.0) >= 1000) Math.floor(this / (1000 * 1000.0)) else Math.floor(this / (10000.0)) / 100) as Double).toString() + "M"
    } else {
        val count = (if ((this / (1000 * 1000 * 1000.0)) >= 1000) Math.floor(this / (1000 * 1000 * 1000.0)) else Math.floor(this / (10000000.0)) / 100) as Double
        // Anything above 999,999,999,999 is capped at "999.99+B".
        return if (this > 999999999999) "999.99+B" else "${count}B"
    }
}

/**
 * Looks up the localized format by name and resId, then fills in args. Any exception from the
 * lookup or from formatting yields "".
 */
fun getStringFormat(name: String, resId: Int, vararg args: Any?): String {
    return try {
        String.format(LanguageController.getInstance().getString(name, resId), *args)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Unparsable input counts as 0 and gives "0". Below 1000 the value is truncated to an integer.
 * Larger values get a K, M or B unit with zero, one or two decimals, decided by the remainders
 * checked below. The decimal separator comes from the app-language locale.
 */
fun handleNumberUnit4SeatHeat(count: String): String {
    var countStr = count
    val dCount: Double = try {
        countStr.toDouble()
    } catch (throwable: Exception) {
        0.0
    }
    countStr = dCount.toInt().toString()
    val locale = StringUtils.createLocale(LanguageController.getInstance().currentLanguage)
    if (dCount < 1000) {
        countStr = dCount.toInt().toString()
    } else if (dCount < 1_000_000) {
        // Checks 12,005 → remainder 5 → "12K"; 12,305 → floor(123.05)/10 → "12.3K"; 12,345 →
        // floor(1234.5)/100 → "12.34K". The decimals are truncated, not rounded.
        if (dCount % 1000 < 10) {
            countStr = "%dK".format(locale, Math.floor((dCount / 1000)).toInt())
        } else if (dCount % 100 < 10) {
            countStr = ("%.1fK".format(locale, Math.floor((dCount / 100)) / 10))
        } else {
            countStr = ("%.2fK".format(locale, Math.floor((dCount / 10)) / 100))
        }
    } else if (dCount < 1_000_000_000) {
        // Checks 2,000,500 → "2M"; 2,305,000 → remainder 5,000 by 100,000 → floor(23.05)/10 →
        // "2.3M"; otherwise two truncated decimals.
        if (dCount % 1_000_000 < 10_000) {
            countStr = "%dM".format(locale, Math.floor((dCount / 1_000_000)).toInt())
        } else if (dCount % 100_000 < 10_000) {
            countStr = ("%.1fM".format(locale, Math.floor((dCount / 100_000)) / 10))
        } else {
            countStr = ("%.2fM".format(locale, Math.floor((dCount / 10000)) / 100))
        }
    } else if (dCount < 999_900_000_000) {
        if (dCount % 1_000_000_000 < 10_000_000) {
            countStr = "%dB".format(locale, Math.floor((dCount / 1_000_000_000)).toInt())
        } else if (dCount % 100_000_000 < 10_000_000) {
            countStr = ("%.1fB".format(locale, Math.floor((dCount / 100_000_000)) / 10))
        } else {
            countStr = ("%.2fB".format(locale, Math.floor((dCount / 10_000_000)) / 100))
        }
    } else {
        // The value is 999,900,000,000 or more.
        countStr = "999.9B+"
    }
    return countStr
}

/**
 * Uses the same K/M/B rules as handleNumberUnit4SeatHeat but has no cap, so every value from
 * 1,000,000,000 up takes the B branch.
 */
fun handleNumUnit4Farm(sCount: String): String {
    val dCount = try {
        sCount.toDouble()
    } catch (throwable: Exception) {
        0.0
    }
    val locale = StringUtils.createLocale(LanguageController.getInstance().currentLanguage)
    val unitCount = if (dCount < 1000) {
        dCount.toInt().toString()
    } else if (dCount < 1_000_000) {
        if (dCount % 1000 < 10) {
            "%dK".format(locale, Math.floor((dCount / 1000)).toInt())
        } else if (dCount % 100 < 10) {
            ("%.1fK".format(locale, Math.floor((dCount / 100)) / 10))
        } else {
            ("%.2fK".format(locale, Math.floor((dCount / 10)) / 100))
        }
    } else if (dCount < 1_000_000_000) {
        if (dCount % 1_000_000 < 10_000) {
            "%dM".format(locale, Math.floor((dCount / 1_000_000)).toInt())
        } else if (dCount % 100_000 < 10_000) {
            ("%.1fM".format(locale, Math.floor((dCount / 100_000)) / 10))
        } else {
            ("%.2fM".format(locale, Math.floor((dCount / 10000)) / 100))
        }
    } else {
        if (dCount % 1_000_000_000 < 10_000_000) {
            "%dB".format(locale, Math.floor((dCount / 1_000_000_000)).toInt())
        } else if (dCount % 100_000_000 < 10_000_000) {
            ("%.1fB".format(locale, Math.floor((dCount / 100_000_000)) / 10))
        } else {
            ("%.2fB".format(locale, Math.floor((dCount / 10_000_000)) / 100))
        }
    }
    return unitCount
}

/**
 * Groups digits per createLocale, so 1234567 becomes "1,234,567" under Locale.US.
 */
fun Double.thousandSeparatedUnit(): String {
    return createThousandFormatter().format(this)
}

fun Long.thousandSeparatedUnit(): String {
    return createThousandFormatter().format(this)
}

private fun createThousandFormatter(): NumberFormat {
    val locale = createLocale()
    return NumberFormat.getInstance(locale)
}

/**
 * Maps the app language code to a formatting locale. Both "ar" and "en" get Locale.US. Codes not
 * listed keep the device default locale.
 */
fun createLocale(): Locale {
    var locale = Locale.getDefault()
    when (LanguageController.getInstance().currentLanguage) {
        "en" -> locale = Locale.US
        "zh" -> locale = Locale.CHINA
        "vi" -> locale = Locale("vi", "VN")
        "pt" -> locale = Locale("pt", "PT")
        "tr" -> locale = Locale("tr", "TR")
        "hi" -> locale = Locale("hi", "IN")
        "ar" -> locale = Locale.US
        "th" -> locale = Locale("th", "TH")
    }
    return locale
}


/**
 * 获取下载的文件进度
 */
fun getDownloadProgress(progress: Int, total: Long): SpannableStringBuilder {
    // progress is a percentage of total, computed in Long arithmetic: 25 of 4,000,000 gives
    // 1,000,000 for the first part, truncated toward zero.
    val builder = SpannableStringBuilder()
    builder.append(StringUtils.getDownloadFormatSize(progress * total / 100))
    builder.append("/")
    // start is taken after "/", so only the total size is bold.
    val start = builder.length
    builder.append(StringUtils.getDownloadFormatSize(total))
    builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    LogUtils.i("getProgress", "$progress;total =$total;builder =$builder")
    return builder
}
