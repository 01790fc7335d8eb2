/*
 * Reads every request header into a local name:value string, then forwards the request unchanged.
 */
package com.biz.netlib.interceptor

import java.io.IOException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class DownloadHeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val headers: Headers = request.headers
        val sb = StringBuilder()
        for (s in headers.names()) {
            // OkHttp's headers[name] gives the last value of a repeated header; entries are joined
            // without separators.
            sb.append(s).append(":").append(headers[s])
        }
        return chain.proceed(request)
    }
}
