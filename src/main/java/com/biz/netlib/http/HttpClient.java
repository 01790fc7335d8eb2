/*
 * Keeps one shared OkHttp client and one Retrofit instance, both built from an HttpConfig and
 * reached through getInstance. init builds the client from the config's timeouts, retry flag, a
 * HeaderInterceptor and any extra interceptors. It then builds Retrofit on that client, adding the
 * built-in converters and call adapters before any configured ones. buildHttp and buildRetrofit
 * later swap in rebuilt instances. On API 16 to 20, the builders made here also get a TLS 1.2
 * setup.
 */
package com.biz.netlib.http;

import android.os.Build;
import android.util.Log;

import com.biz.netlib.http.converter.CustomConverterFactory;
import com.biz.netlib.interceptor.EncryptInterceptor;
import com.biz.netlib.interceptor.HeaderInterceptor;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 调起Http服务流程：
 * 1、初始化OKHttp
 * 2、注入拦截器
 * 3、初始化Retrofit
 * 4、注入转换器
 * 5、注入抽象层工厂
 */

public class HttpClient {

    private OkHttpClient httpClient;
    private Retrofit retrofit;
    private EncryptInterceptor encryptInterceptor;

    public static HttpClient getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * createHttp must run before createRetrofit, because createRetrofit reads httpClient. Calling
     * init again replaces both held instances.
     */
    public void init(HttpConfig config) {
        createHttp(config);
        createRetrofit(config);
    }

    private void createRetrofit(HttpConfig config) {
        // Retrofit uses the first converter factory that accepts a type. Scalars therefore handles
        // String and primitives, and config converters only see types the two built-in factories
        // decline.
        Retrofit.Builder builder = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .baseUrl(config.getBaseUrl())
                .client(httpClient);

        if (config.getConverterFactory() != null && config.getConverterFactory().length > 0) {
            for (Converter.Factory factory : config.getConverterFactory()) {
                builder.addConverterFactory(factory);
            }
        }

        if (config.getCallAdapter() != null && config.getCallAdapter().length > 0) {
            for (CallAdapter.Factory factory : config.getCallAdapter()) {
                builder.addCallAdapterFactory(factory);
            }
        }

        retrofit = builder.build();
    }

    private void createHttp(HttpConfig config) {

        // HeaderInterceptor is added first, so it runs before any configured interceptor on each
        // request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(config.isRetryOnConnectionFailure())
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .addInterceptor(new HeaderInterceptor());

        if (config.getInterceptors() != null && config.getInterceptors().length > 0) {
            for (Interceptor interceptor : config.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }

        // The TLS step runs last and only changes the builder on API 16 to 20.
        httpClient = enableTls12OnPreLollipop(builder).build();
    }

    public OkHttpClient.Builder getHttpBuilder() {
        // newBuilder keeps the current client's settings and interceptors. TLS setup is applied
        // again, and the result takes effect only once it is passed to buildHttp.
        return enableTls12OnPreLollipop(httpClient.newBuilder());
    }

    public OkHttpClient getOkHttp() {
        return httpClient;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public OkHttpClient buildHttp(OkHttpClient.Builder builder) {
        httpClient = builder.build();
        // Retrofit is rebound so that services created after this call use the new client. Without
        // a prior init, retrofit is null and this line throws NullPointerException.
        retrofit = retrofit.newBuilder().client(httpClient).build();
        return httpClient;
    }

    /**
     * Replaces Retrofit without touching httpClient, so the given builder decides which client is
     * used.
     */
    public Retrofit buildRetrofit(Retrofit.Builder builder) {
        retrofit = builder.build();
        return retrofit;
    }

    private HttpClient() {
    }

    private static class SingleHolder {
        /**
         * Created on the first getInstance call, and class initialization makes that creation
         * thread-safe without locks.
         */
        private static HttpClient INSTANCE = new HttpClient();
    }

    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 21) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

                // MODERN_TLS limited to TLS 1.2 is offered first. COMPATIBLE_TLS and CLEARTEXT
                // follow so that older servers and plain http URLs can still connect.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception e) {
                // Errors are logged and the builder is returned as far as it got, so requests fall
                // back to platform defaults.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", e);
            }
        }

        return client;
    }
}
