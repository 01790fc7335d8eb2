/*
 * Builds OkHttp-based connection factories for downloads and records timing data for each request
 * URL. The DownloadEventListener attached in createFactory receives OkHttp lifecycle callbacks.
 * Keyed by the request URL string, it stamps uptime-millisecond times for the call, DNS, TCP
 * connect and TLS phases onto the record that DownloadHelper returns for that URL. dnsEnd and
 * connectStart also overwrite four object-wide fields, and createInfo copies those fields into an
 * Info snapshot. Those values therefore reflect whichever call last reached those events before
 * createInfo runs.
 */
package com.biz.netlib.download

import android.os.SystemClock
import android.text.TextUtils
import com.biz.netlib.http.HttpClient
import com.biz.netlib.util.DownloadHelper
import com.biz.netlib.util.UrlUtils
import com.biz.okdownload.DownloadOkHttp3Connection
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.OkHttpClient
import okhttp3.Protocol

object DownloadConnection {

    /**
     * Shared by every download: the host name from the most recent dnsEnd, empty until any lookup
     * finishes.
     */
    private var domain: String = ""
    private var socketAddress: String = ""
    /**
     * Empty until the first connectStart; proxyAddress stays empty for direct connections because
     * Proxy.address() is null there, while proxyType becomes DIRECT.
     */
    private var proxyType: String = ""
    private var proxyAddress: String = ""

    /**
     * Each call builds a new factory with its own listener. Connect and read timeouts come from
     * UrlUtils in seconds, write is fixed at 10 s, and the builder goes through
     * HttpClient.enableTls12OnPreLollipop before setBuilder.
     */
    @JvmStatic
    fun createFactory(): DownloadOkHttp3Connection.Factory {
        return DownloadOkHttp3Connection.Factory().also {
            it.setBuilder(
                HttpClient.enableTls12OnPreLollipop(
                    OkHttpClient.Builder()
                        .eventListener(DownloadEventListener())
                        .connectTimeout(UrlUtils.getTimeout().toLong(), TimeUnit.SECONDS)
                        .readTimeout(UrlUtils.getReadTimeout().toLong(), TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                )
            )
        }
    }

    /**
     * Falls back to bid when gameId is empty, so gameId "" and bid "b7" give id "b7". A null url
     * becomes an empty string, and the four connection fields are copied as they stand at call
     * time.
     */
    @JvmStatic
    fun createInfo(gameId: String, bid: String, url: String?): Info {
        val id = if (TextUtils.isEmpty(gameId)) bid else gameId
        return Info(
            id,
            url ?: "",
            domain,
            socketAddress,
            proxyType,
            proxyAddress
        )
    }

    /**
     * Timestamps come from SystemClock.uptimeMillis, so only differences between them are
     * meaningful, not wall-clock times.
     */
    class DownloadEventListener : EventListener() {
        private val tag = "DownloadEventListener"

        override fun callStart(call: Call) {
            super.callStart(call)
            val url = call.request().url.toString()
            DownloadHelper.instance.get(url).let {
                // Only the first start is kept, so a repeat request for the same URL leaves the
                // earlier callStart; with callStart 1000 and callEnd 1500 the record spans 500 ms.
                if (it.callStart == null) {
                    it.callStart = SystemClock.uptimeMillis()
                }
            }

        }

        override fun callEnd(call: Call) {
            super.callEnd(call)
            val url = call.request().url.toString()
            DownloadHelper.instance.get(url).let {
                if (it.callEnd == null) {
                    it.callEnd = SystemClock.uptimeMillis()
                }
            }
        }

        override fun callFailed(call: Call, ioe: IOException) {
            super.callFailed(call, ioe)
            val url = call.request().url.toString()
            DownloadHelper.instance.get(url).let {
                // Unlike callEnd, a failure always overwrites the end time, so a later failed call
                // replaces an earlier recorded end.
                it.callEnd = SystemClock.uptimeMillis()
            }
        }

        override fun dnsStart(call: Call, domainName: String) {
            super.dnsStart(call, domainName)
            val url = call.request().url.toString()
            DownloadHelper.instance.get(url).let {
                it.dnsStartTime = SystemClock.uptimeMillis()
            }
        }

        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
            // Overwrites the object-wide domain on every lookup, whichever download the lookup
            // belongs to.
            DownloadConnection.domain = domainName

            val url = call.request().url.toString()
            DownloadHelper.instance.get(url).let {
                it.dnsEndTime = SystemClock.uptimeMillis()
            }
        }

        override fun connectStart(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy
        ) {
            DownloadConnection.socketAddress = inetSocketAddress.toString()
            DownloadConnection.proxyType = proxy.type()?.toString() ?: ""
            DownloadConnection.proxyAddress = proxy.address()?.toString() ?: ""

            val url = call.request().url.toString()
            DownloadHelper.instance.get(url).let {
                // cdnIp holds the host/address:port text of the socket being tried; when several
                // addresses are tried, a later attempt replaces the earlier one.
                it.cdnIp = inetSocketAddress.toString()
                it.connectStart = SystemClock.uptimeMillis()
            }
        }

        override fun connectEnd(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy,
            protocol: Protocol?
        ) {
            super.connectEnd(call, inetSocketAddress, proxy, protocol)

            val url = call.request().url.toString()
            DownloadHelper.instance.get(url).let {
                it.connectEnd = SystemClock.uptimeMillis()
            }
        }

        override fun connectFailed(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy,
            protocol: Protocol?,
            ioe: IOException
        ) {
            super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
            val url = call.request().url.toString()
            DownloadHelper.instance.get(url).let {
                // A failed attempt still closes the connect interval, so connectEnd minus
                // connectStart covers failed and successful attempts alike.
                it.connectEnd = SystemClock.uptimeMillis()
            }
        }

        override fun connectionAcquired(call: Call, connection: Connection) {
            super.connectionAcquired(call, connection)
        }

        override fun connectionReleased(call: Call, connection: Connection) {
            super.connectionReleased(call, connection)
        }

        override fun secureConnectStart(call: Call) {
            super.secureConnectStart(call)
            val url = call.request().url.toString()
            DownloadHelper.instance.get(url).let {
                // Reached only when a TLS connection is set up, so plain HTTP never sets the SSL
                // times.
                it.sslStartTime = SystemClock.uptimeMillis()
            }
        }

        override fun secureConnectEnd(call: Call, handshake: Handshake?) {
            super.secureConnectEnd(call, handshake)
            val url = call.request().url.toString()
            DownloadHelper.instance.get(url).let {
                it.sslEndTime = SystemClock.uptimeMillis()
            }
        }
    }

    /**
     * Timing record with the same fields the listener stamps; every value is null until set.
     */
    class CDNInfo {
        var url: String? = null
        var cdnIp: String? = null
        var dnsStartTime: Long? = null
        var dnsEndTime: Long? = null
        var sslStartTime: Long? = null
        var sslEndTime: Long? = null
        var callStart: Long? = null
        var callEnd: Long? = null
        var connectStart: Long? = null
        var connectEnd: Long? = null

        override fun equals(other: Any?): Boolean {
            // Equality rests on url alone, and TextUtils.equals treats two null urls as equal.
            return other is CDNInfo && TextUtils.equals(other.url, url)
        }

        override fun toString(): String {
            // Semicolon-separated key=value pairs; unset fields print as null.
            return "url=$url;" +
                    "cdnIp=$cdnIp;" +
                    "dnsStartTime=$dnsStartTime;" +
                    "dnsEndTime=$dnsEndTime;" +
                    "sslStartTime=$sslStartTime;" +
                    "sslEndTime=$sslEndTime;" +
                    "callStart=$callStart;" +
                    "callEnd=$callEnd;" +
                    "connectStart=$connectStart;" +
                    "connectEnd=$connectEnd"
        }
    }


    /**
     * Snapshot built by createInfo; as a data class, its equality covers all six fields.
     */
    data class Info(
        var gameId: String,
        var url: String,
        var domain: String,
        var socketAddress: String,
        var proxyType: String,
        var proxyAddress: String
    )
}
