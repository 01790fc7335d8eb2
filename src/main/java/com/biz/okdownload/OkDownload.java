package com.biz.okdownload;

import android.content.Context;

import com.biz.okdownload.core.dispatcher.DownloadDispatcher;

/**
 * The download engine, OkDownload's (com.liulishuo), set up once per process.
 */
public class OkDownload {
    final com.liulishuo.okdownload.OkDownload okDownload;

    OkDownload(com.liulishuo.okdownload.OkDownload okDownload) {
        this.okDownload = okDownload;
    }

    /**
     * Installs the engine. OkDownload takes one per process, so once one is set (a second
     * Application in the same process, as under tests) the first stays.
     */
    public static void setSingletonInstance(OkDownload okDownload) {
        synchronized (OkDownload.class) {
            try {
                com.liulishuo.okdownload.OkDownload.setSingletonInstance(okDownload.okDownload);
            } catch (IllegalArgumentException alreadySet) {
                // the engine set first stays
            }
        }
    }

    public static OkDownload with() {
        return new OkDownload(com.liulishuo.okdownload.OkDownload.with());
    }

    public DownloadDispatcher downloadDispatcher() {
        return new DownloadDispatcher(okDownload.downloadDispatcher());
    }

    public static class Builder {
        private final com.liulishuo.okdownload.OkDownload.Builder builder;

        public Builder(Context context) {
            builder = new com.liulishuo.okdownload.OkDownload.Builder(context);
        }

        public Builder connectionFactory(DownloadOkHttp3Connection.Factory factory) {
            builder.connectionFactory(factory);
            return this;
        }

        public OkDownload build() {
            return new OkDownload(builder.build());
        }
    }
}
