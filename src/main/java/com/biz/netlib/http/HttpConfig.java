/*
 * Gathers the settings HttpClient reads at init: the base URL, three timeouts in milliseconds, the
 * retry flag, and extra OkHttp interceptors, Retrofit converters and call adapters. It also
 * carries an image check, an error handler, a crypto handler, header and common-parameter pairs,
 * and an ECDH flag. isSpamImage and handleError fall back to defaults when their handler is unset.
 * Setters return this for chaining. Builder copies an existing config field by field, so a variant
 * can be made without changing the original; its only constructor takes a config, so it is reached
 * through newBuilder.
 */
package com.biz.netlib.http;

import android.graphics.Bitmap;

import com.biz.netlib.CryptoHandler;
import com.biz.netlib.JusticeCallback;
import com.biz.netlib.exception.NetErrorHandler;
import com.biz.netlib.util.NetError;

import okhttp3.Interceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * 配置器
 * 作用：把众多配置统一在一起
 */

public class HttpConfig {

    private String baseUrl;
    /**
     * Each timeout is in milliseconds, since HttpClient passes them with TimeUnit.MILLISECONDS, so
     * 10 * 1000 gives 10 seconds.
     */
    private long connectTimeout = 10 * 1000;
    private long readTimeout = 10 * 1000;
    private long writeTimeout = 10 * 1000;
    /**
     * Stays false unless set, and is handed to OkHttp's retryOnConnectionFailure.
     */
    private boolean retryOnConnectionFailure;  //是否失败重连
    /**
     * These three arrays stay null until set, and HttpClient skips any that are null or empty.
     */
    private Interceptor[] interceptors; //拦截器
    private Converter.Factory[] converterFactory; //转换器
    private CallAdapter.Factory[] callFactory; //抽象型工厂
    private JusticeCallback justiceCallback; //违规图片检测
    private NetErrorHandler errorHandler;  //错误处理
    private CryptoHandler cryptoHandler; //加解密处理器
    /**
     * Header and common-parameter arrays are flat key,value pairs, so {"k1","v1","k2","v2"} means
     * two entries, and the setters reject odd lengths.
     */
    private String[] header;   //头部
    private String[] commonParams; //公共参数
    /**
     * The ECDH flag defaults to false in both HttpConfig and its Builder.
     */
    private boolean ecdhEncryption = false; //ECDH 加密

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Passed to Retrofit's baseUrl at init, where a null or malformed value fails.
     */
    public HttpConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public HttpConfig setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * Replaces any earlier array rather than appending: addInterceptor(a) followed by
     * addInterceptor(b) leaves only b. The varargs array is kept as passed.
     */
    public HttpConfig addInterceptor(Interceptor... interceptor) {
        this.interceptors = interceptor;
        return this;
    }

    public Interceptor[] getInterceptors() {
        return interceptors;
    }

    /**
     * Also replaces rather than appends, and HttpClient adds these after its scalars and custom
     * converters.
     */
    public HttpConfig addRetrofitConverter(Converter.Factory... factories) {
        converterFactory = factories;
        return this;
    }

    public Converter.Factory[] getConverterFactory() {
        return converterFactory;
    }

    /**
     * Replaces earlier adapters, and HttpClient adds them after the RxJava2 and coroutine
     * adapters.
     */
    public HttpConfig addRetrofitCallAdapter(CallAdapter.Factory... callFactory) {
        this.callFactory = callFactory;
        return this;
    }

    public HttpConfig setJusticeCallback(JusticeCallback justiceCallback) {
        this.justiceCallback = justiceCallback;
        return this;
    }

    /**
     * With no callback set, every bitmap is reported as not spam.
     */
    public boolean isSpamImage(Bitmap params) {
        if (justiceCallback != null) {
            return justiceCallback.isSpamImage(params);
        }
        return false;
    }

    /**
     * Returns null when no error handler is set, so callers must be ready for a null NetError.
     */
    public NetError handleError(Throwable throwable, Boolean isShowToast) {
        return null != errorHandler ? errorHandler.handle(throwable, isShowToast) : null;
    }

    public HttpConfig setErrorHandler(NetErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }


    /**
     * Only stored here and returned by getCryptoHandler; HttpConfig never invokes it itself.
     */
    public HttpConfig setCryptoHandler(CryptoHandler cryptoHandler) {
        this.cryptoHandler = cryptoHandler;
        return this;
    }

    public CryptoHandler getCryptoHandler() {
        return cryptoHandler;
    }

    public CallAdapter.Factory[] getCallAdapter() {
        return callFactory;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public HttpConfig setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpConfig setHeader(String... headers) {
        // Odd lengths are rejected, so ("a","1","b") has length 3 and throws. An empty call is
        // allowed and stores an empty array, while a null array fails on .length with
        // NullPointerException.
        if (headers.length % 2 != 0) {
            throw new IllegalArgumentException("header must key,value");
        }
        this.header = headers;
        return this;
    }

    public HttpConfig setCommonParams(String... commonParams) {
        // Follows the same pairing rule as setHeader: four values pass and three throw.
        if (commonParams.length % 2 != 0) {
            throw new IllegalArgumentException("commonParams must key,value");
        }
        this.commonParams = commonParams;
        return this;
    }

    public String[] getHeader() {
        return header;
    }

    public String[] getCommonParams() {
        return commonParams;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public HttpConfig setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public boolean isEcdhEncryption() {
        return ecdhEncryption;
    }

    public HttpConfig setEcdhEncryption(boolean ecdhEncryption) {
        this.ecdhEncryption = ecdhEncryption;
        return this;
    }

    public boolean isRetryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public HttpConfig setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
        this.retryOnConnectionFailure = retryOnConnectionFailure;
        return this;
    }

    /**
     * The copy shares arrays and handler objects with this config, so changing an array's contents
     * affects both.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        /**
         * These defaults match HttpConfig's, but the only constructor overwrites every field from
         * the source config.
         */
        private boolean ecdhEncryption = false;
        private String baseUrl;
        private long connectTimeout = 10 * 1000;
        private long readTimeout = 10 * 1000;
        private long writeTimeout = 10 * 1000;
        private boolean retryOnConnectionFailure;
        private Interceptor[] interceptors;
        private Converter.Factory[] converterFactory;
        private CallAdapter.Factory[] callFactory;
        private JusticeCallback justiceCallback;
        private NetErrorHandler errorHandler;
        private CryptoHandler cryptoHandler;
        private String[] header;
        private String[] commonParams;

        /**
         * All fourteen fields are copied, so calling build with no setter calls yields an equal
         * but separate HttpConfig.
         */
        public Builder(HttpConfig config) {
            this.ecdhEncryption = config.ecdhEncryption;
            this.baseUrl = config.baseUrl;
            this.connectTimeout = config.connectTimeout;
            this.readTimeout = config.readTimeout;
            this.writeTimeout = config.writeTimeout;
            this.retryOnConnectionFailure = config.retryOnConnectionFailure;
            this.interceptors = config.interceptors;
            this.converterFactory = config.converterFactory;
            this.callFactory = config.callFactory;
            this.justiceCallback = config.justiceCallback;
            this.errorHandler = config.errorHandler;
            this.cryptoHandler = config.cryptoHandler;
            this.header = config.header;
            this.commonParams = config.commonParams;

        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }


        /**
         * Replaces the copied interceptors instead of adding to them.
         */
        public Builder addInterceptor(Interceptor... interceptor) {
            this.interceptors = interceptor;
            return this;
        }

        public Builder addRetrofitConverter(Converter.Factory... factories) {
            converterFactory = factories;
            return this;
        }

        public Builder addRetrofitCallAdapter(CallAdapter.Factory... callFactory) {
            this.callFactory = callFactory;
            return this;
        }

        public Builder setJusticeCallback(JusticeCallback justiceCallback) {
            this.justiceCallback = justiceCallback;
            return this;
        }

        public Builder setErrorHandler(NetErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public Builder setCryptoHandler(CryptoHandler cryptoHandler) {
            this.cryptoHandler = cryptoHandler;
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setHeader(String... headers) {
            // Uses the same even-length check as HttpConfig.setHeader, so a built config holds
            // either paired values or null.
            if (headers.length % 2 != 0) {
                throw new IllegalArgumentException("header must key,value");
            }
            this.header = headers;
            return this;
        }

        public Builder setCommonParams(String... commonParams) {
            if (commonParams.length % 2 != 0) {
                throw new IllegalArgumentException("commonParams must key,value");
            }
            this.commonParams = commonParams;
            return this;
        }

        public Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder setEcdhEncryption(boolean ecdhEncryption) {
            this.ecdhEncryption = ecdhEncryption;
            return this;
        }

        public Builder setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
            this.retryOnConnectionFailure = retryOnConnectionFailure;
            return this;
        }

        public HttpConfig build() {
            // Assigns fields directly and bypasses HttpConfig's setters, since the checks already
            // ran when each value was first set.
            HttpConfig config = new HttpConfig();
            config.ecdhEncryption = ecdhEncryption;
            config.baseUrl = baseUrl;
            config.connectTimeout = connectTimeout;
            config.readTimeout = readTimeout;
            config.writeTimeout = writeTimeout;
            config.retryOnConnectionFailure = retryOnConnectionFailure;
            config.interceptors = interceptors;
            config.converterFactory = converterFactory;
            config.callFactory = callFactory;
            config.justiceCallback = justiceCallback;
            config.errorHandler = errorHandler;
            config.cryptoHandler = cryptoHandler;
            config.header = header;
            config.commonParams = commonParams;
            return config;
        }
    }
}
