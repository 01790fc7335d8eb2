/*
 * Adds headers to every request: the configured pairs from RetrofitFactory.getHeader when their
 * count is even, then timeZone and localTime. Headers are appended, so an existing header with the
 * same name is kept and sent alongside the new one.
 */
package com.biz.netlib.interceptor;

import android.text.TextUtils;

import com.biz.netlib.RetrofitFactory;

import java.io.IOException;
import java.util.TimeZone;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    /**
     * Read once per interceptor instance, so a later change of the device time zone is not
     * reflected.
     */
    private final String timeZoneId = TimeZone.getDefault().getID();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        return chain.proceed(original.newBuilder().headers(getHeader(original)).build());
    }

    private Headers getHeader(Request request) {
        String[] params = RetrofitFactory.getHeader();
        Headers.Builder builder = request.headers().newBuilder();
        // 仅在参数成对时添加
        if (params != null && params.length > 0 && params.length % 2 == 0) {
            for (int i = 0; i < params.length; i = i + 2) {
                builder.add(params[i], params[i + 1]);
            }

            request.newBuilder().headers(builder.build());
        }

        builder.add("timeZone", TextUtils.isEmpty(timeZoneId) ? "" : timeZoneId);
        // Client clock in milliseconds since the Unix epoch, taken when the request passes
        // through.
        builder.add("localTime", String.valueOf(System.currentTimeMillis()));

        return builder.build();
    }
}
