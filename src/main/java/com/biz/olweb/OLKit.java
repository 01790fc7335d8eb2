/*
 * Exposes the single OLConfig passed to init through static accessors, so any code can read the
 * context, flags, HTTP clients, image loader, download server and event adapter without passing
 * the config around. init must run first: every getter except getConfig dereferences the stored
 * config and throws NullPointerException while it is unset. Each getter reads the config on every
 * call, so later setter calls on that same OLConfig object are visible here.
 */
package com.biz.olweb;

import android.content.Context;

import com.biz.olweb.config.IDownloadServer;
import com.biz.olweb.config.IHttpClient;
import com.biz.olweb.config.IImageLoader;
import com.biz.olweb.config.InterceptConfig;
import com.biz.olweb.config.OLConfig;
import com.biz.olweb.event.GlobalEventAdapter;

import okhttp3.OkHttpClient;

public class OLKit {

    private static OLConfig sConfig;

    public static Context getContext(){
        return sConfig.getContext();
    }

    public static boolean isDebug(){
        return sConfig.isDebug();
    }

    public static boolean isIntranet(){
        return sConfig.isIntranet();
    }

    public static boolean isEnableLog() {
        return sConfig.isEnableLog();
    }

    /**
     * Replaces the stored reference; a second call swaps the config for every later reader.
     */
    public static void init(OLConfig config){
        sConfig = config;
    }


    public static  GlobalEventAdapter getGlobalEventAdapter(){
        return sConfig.getAdapter();
    }

    public static String getMKUA(){
        return sConfig.getMkua();
    }

    public static InterceptConfig getInterceptConfig() {
        return sConfig.getInterceptConfig();
    }

    public static IHttpClient getHttpClient(){
        return sConfig.getHttpClient();
    }

    public static IImageLoader getImageLoader(){
        return sConfig.getImageLoader();
    }
    public static String getBaseUrl(){ return sConfig.getBaseUrl();}

    public static OkHttpClient getOkHttpClient(){
        return sConfig.getClient();
    }

    public static IDownloadServer getDownloadServer(){
        return sConfig.getDownloadServer();
    }

    public static OLConfig getConfig() {
        return sConfig;
    }
}
