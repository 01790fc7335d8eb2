package com.biz.yuanyue.kit

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.biz.imageloader.ImageLoaderUtil
import com.biz.imageloader.ImageLoadingListener
import com.biz.netlib.download.DownloadManager
import com.biz.netlib.http.HttpClient
import com.biz.olweb.OLKit
import com.biz.olweb.config.DownloadListener
import com.biz.olweb.config.IDownloadServer
import com.biz.olweb.config.IImageLoader
import com.biz.olweb.config.ImageLoadCallback
import com.biz.olweb.config.InterceptConfig
import com.biz.olweb.config.OLConfig
import com.biz.olweb.utils.URLProcessUtil
import com.biz.utils.PackageUtils
import com.biz.utils.module_log.LogUtils
import java.io.File
import java.util.Locale

/**
 * Starts OLKit (web pages, offline packages, JS bridge) at app start, before any OLWebView is made.
 * It stands for roomlogic's initMK(context) while roomlogic is not in the build, with its download
 * server and image loader handed on to DownloadManager and ImageLoaderUtil.
 */
object OLWebStart {

    @JvmStatic
    fun init(context: Context, serverUrl: String) {
        OLKit.init(
            OLConfig()
                .setBaseUrl("$serverUrl/v1/mk/")
                .setImageLoader(ImageLoader)
                .setInterceptConfig(object : InterceptConfig {
                    override fun isHostInMoMoWhiteList(host: String?): Boolean =
                        !TextUtils.isEmpty(host) &&
                            host!!.lowercase(Locale.ROOT).matches("(.*\\.)?(roomweb\\.example|roomweb2\\.example)$".toRegex())

                    override fun isEnableWebDns(): Boolean = false

                    override fun isEnableReferee(): Boolean = false
                })
                .setClient(HttpClient.getInstance().okHttp)
                .setDebug(LogUtils.isDebug())
                .setEnableLog(LogUtils.isDebug())
                .setMKUA("yuanYueKit/1.0.0 yuanYueWebView/" + PackageUtils.getVersionName())
                .setContext(context)
                .setDownloadServer(DownloadServer)
        )
    }

    private object ImageLoader : IImageLoader {
        override fun loadImage(url: String, callback: ImageLoadCallback?) {
            ImageLoaderUtil.loadImage(url, 0, listener(callback))
        }

        override fun syncLoadImage(url: String): Bitmap? = ImageLoaderUtil.loadImageSync(url, 0)

        override fun loadImage(url: String?, target: ImageView, roundPx: Int) {
            ImageLoaderUtil.loadRoundImage(url, 0, target, roundPx, false)
        }

        override fun cacheImage(url: String, callback: ImageLoadCallback?) {
            ImageLoaderUtil.cacheImage(url, 0, listener(callback))
        }

        override fun getCacheImage(url: String): File? = ImageLoaderUtil.getImageFile(url, 0)

        private fun listener(callback: ImageLoadCallback?) = object : ImageLoadingListener {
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
    }

    /** olweb's download server on netlib's DownloadManager (whose progress gives the total before the bytes so far). */
    private object DownloadServer : IDownloadServer {
        override fun startDownload(url: String, target: String, fileName: String, listener: DownloadListener) {
            DownloadManager.getInstance().startAsynDownload(url, target, fileName, object : com.biz.netlib.download.DownloadListener {
                override fun onDownloadStart(uri: String, totalSize: Long) = listener.onDownloadStart(uri, totalSize)

                override fun onDownloadFail(uri: String) = listener.onDownloadFail(uri)

                override fun onDownloadFail(e: Exception?) = listener.onDownloadFail(e)

                override fun onDownloadProgress(uri: String, progress: Int, maxSize: Long, downloadedSize: Long) =
                    listener.onDownloadProgress(uri, progress, downloadedSize, maxSize)

                override fun onDownloadSuccess(uri: String, localPath: String, totalSize: Long) =
                    listener.onDownloadSuccess(uri, localPath, totalSize)
            })
        }

        override fun pauseDownload(url: String) = DownloadManager.getInstance().pauseDownload(url)

        /** Blocks until done; the params go into the query (DownloadManager sends no headers of its own). */
        override fun syncDownload(url: String, file: File, headers: Map<String, String>?, params: Map<String, String>?) {
            DownloadManager.getInstance().startOneStepDownload(URLProcessUtil.appendParameter(url, params), file.parent, file.name, null)
        }
    }
}
