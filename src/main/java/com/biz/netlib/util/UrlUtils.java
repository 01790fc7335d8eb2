package com.biz.netlib.util;

import com.biz.netlib.RetrofitFactory;
import com.biz.netlib.http.HttpConfig;

/**
 * Timeouts for download connections, in seconds, taken from the HttpConfig (10 before init).
 */
public class UrlUtils {

    public static int getTimeout() {
        HttpConfig config = RetrofitFactory.getConfig();
        return config == null ? 10 : (int) (config.getConnectTimeout() / 1000);
    }

    public static int getReadTimeout() {
        HttpConfig config = RetrofitFactory.getConfig();
        return config == null ? 10 : (int) (config.getReadTimeout() / 1000);
    }
}
